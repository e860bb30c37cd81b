/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: it
 * keeps the security service it is given; the tool encrypts nothing.
 */
package com.sap.scco.ap.pos.security;

import com.sap.scco.ap.pos.service.SecurityPosService;

public enum EncryptionHandler {
    INSTANCE;

    private SecurityPosService securityPosService;

    public void initialize(SecurityPosService securityPosService) {
        this.securityPosService = securityPosService;
    }
}
