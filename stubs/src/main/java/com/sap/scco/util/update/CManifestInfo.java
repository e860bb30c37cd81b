/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: the
 * installed version and customer version.
 */
package com.sap.scco.util.update;

public class CManifestInfo {

    private final String version;
    private final String customerVersion;

    public CManifestInfo(String version, String customerVersion) {
        this.version = version;
        this.customerVersion = customerVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getCustomerVersion() {
        return customerVersion;
    }
}
