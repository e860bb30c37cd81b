/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: only
 * the prefix rule of this stand-in, 1 to 10 letters or digits.
 */
package com.sap.scco.ap.pos.dao;

import com.sap.scco.util.exception.ValidationException;

public class CashDeskManager {

    public CashDeskManager(CDBSession dbSession) {
        // The rule needs no database.
    }

    public void validatePrefix(String prefix) throws ValidationException {
        if (prefix == null || !prefix.matches("[A-Za-z0-9]{1,10}")) {
            throw new ValidationException("The POS system ID must have 1 to 10 letters or digits.");
        }
    }
}
