package com.sap.customercheckout.tools.restore.frame.prefixchanger.util;

/**
 * Holds the cash desk values for a settings change: the POS system prefix and the serial number.
 */
public class CashDeskSettings {

    private String prefix;
    private String serialNumber;

    public CashDeskSettings() {
    }

    public CashDeskSettings(String prefix, String serialNumber) {
        this.prefix = prefix;
        this.serialNumber = serialNumber;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
