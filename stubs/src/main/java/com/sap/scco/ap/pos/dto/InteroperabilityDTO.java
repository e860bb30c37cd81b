/*
 * Stand-in for the POS software's class of the same name, which cannot be had here: the ERP
 * system the installation is set up for.
 */
package com.sap.scco.ap.pos.dto;

public class InteroperabilityDTO {

    public enum SupportedSystem {
        ECC
    }

    private final SupportedSystem supportedSystem;

    public InteroperabilityDTO(SupportedSystem supportedSystem) {
        this.supportedSystem = supportedSystem;
    }

    public SupportedSystem getSupportedSystem() {
        return supportedSystem;
    }
}
