/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: it
 * hands out the two services the tool asks for.
 */
package com.sap.scco.ap.pos.service;

import com.sap.scco.ap.pos.dao.CDBSession;

public enum ServiceFactory {
    INSTANCE;

    private final SecurityPosService securityPosService = new SecurityPosService();

    public Object getOrCreateServiceInstance(Class<?> serviceClass) {
        return getOrCreateServiceInstance(serviceClass, null);
    }

    public Object getOrCreateServiceInstance(Class<?> serviceClass, CDBSession dbSession) {
        if (SecurityPosService.class.equals(serviceClass)) {
            return securityPosService;
        }
        if (CashDeskClosingPosService.class.equals(serviceClass)) {
            return new CashDeskClosingPosService(dbSession);
        }
        throw new IllegalArgumentException("No stand-in for service " + serviceClass.getName());
    }

    public void initRestClients() {
        // The central server client is built by CentralServerIntegrationHelper.
    }
}
