/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: the
 * manager server's base URL comes from the property central.server.url.
 */
package com.sap.scco.ap.pos.i14y.central;

import com.sap.scco.ap.pos.i14y.central.rest.CentralServerRestClientBase;
import com.sap.scco.util.conf.CConfig;
import com.sap.scco.util.exception.WrongConfigurationException;

import org.apache.commons.lang3.StringUtils;

public final class CentralServerIntegrationHelper {

    private CentralServerIntegrationHelper() {
    }

    public static CentralServerRestClientBase buildRestClient() {
        String url = CConfig.INSTANCE.getProperty("central.server.url");
        if (StringUtils.isBlank(url)) {
            throw new WrongConfigurationException("Property central.server.url is not set.");
        }
        return new CentralServerRestClientBase(url);
    }
}
