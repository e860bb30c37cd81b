/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: the
 * tool encrypts nothing.
 */
package com.sap.scco.ap.pos.security;

import com.sap.scco.ap.pos.service.SecurityPosService;

public enum EncryptionHandler {
    INSTANCE;

    public void initialize(SecurityPosService securityPosService) {
        // Nothing is encrypted, so the service is not kept.
    }
}
