/*
 * Mutable holder for three ERP-related values that `SettingsChanger.changeERPSettings` applies and
 * reports on, where each non-blank value produces its own success line.
 */
package com.sap.customercheckout.tools.restore.frame.prefixchanger.util;

public class ERPSettings {

    private String storeId;
    private String idocReadLocation;
    private String alternativePosId;

    public ERPSettings() {
    }

    /**
     * No validation happens here; any field may be null or blank, and `CCOHelper.validateSettings`
     * checks them before anything is changed.
     */
    public ERPSettings(String storeId, String idocReadLocation, String alternativePosId) {
        this.storeId = storeId;
        this.idocReadLocation = idocReadLocation;
        this.alternativePosId = alternativePosId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getIdocReadLocation() {
        return idocReadLocation;
    }

    public void setIdocReadLocation(String idocReadLocation) {
        this.idocReadLocation = idocReadLocation;
    }

    public String getAlternativePosId() {
        return alternativePosId;
    }

    public void setAlternativePosId(String alternativePosId) {
        this.alternativePosId = alternativePosId;
    }
}
