/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: the
 * tool reads no configuration through it.
 */
package com.sap.scco.util.conf;

import com.sap.scco.ap.configuration.ConfigurationBridgeImpl;

public enum ConfigurationProvider {
    INSTANCE;

    public void init(ConfigurationBridgeImpl bridge) {
        // Nothing reads the bridge here.
    }
}
