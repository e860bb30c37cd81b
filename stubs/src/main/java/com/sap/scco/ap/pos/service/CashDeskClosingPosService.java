/*
 * Stand-in for the POS software's service of the same name, which cannot be had here. Plain: it
 * finds the open day-end closing on the session it was made for.
 */
package com.sap.scco.ap.pos.service;

import com.sap.scco.ap.pos.dao.CDBSession;
import com.sap.scco.ap.pos.entity.CashDeskClosingEntity;

import java.util.List;

public class CashDeskClosingPosService {

    private final CDBSession dbSession;

    public CashDeskClosingPosService(CDBSession dbSession) {
        this.dbSession = dbSession;
    }

    /**
     * The newest closing that is not closed yet, or null when there is none.
     */
    public CashDeskClosingEntity findCurrentCashDeskClosing() {
        List<CashDeskClosingEntity> closings = dbSession.getEM()
                .createQuery("SELECT c FROM CashDeskClosingEntity c WHERE c.closedAt IS NULL ORDER BY c.createdAt DESC",
                        CashDeskClosingEntity.class)
                .setMaxResults(1).getResultList();
        return closings.isEmpty() ? null : closings.get(0);
    }

    /**
     * Returns the closing as given.
     */
    public CashDeskClosingEntity adjustClosingAssetForCurCashDeskClosing(CashDeskClosingEntity closing) {
        return closing;
    }
}
