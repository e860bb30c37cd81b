/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: it
 * keeps the bridge it is given.
 */
package com.sap.scco.util.conf;

import com.sap.scco.ap.configuration.ConfigurationBridgeImpl;

public enum ConfigurationProvider {
    INSTANCE;

    private ConfigurationBridgeImpl bridge;

    public void init(ConfigurationBridgeImpl bridge) {
        this.bridge = bridge;
    }
}
