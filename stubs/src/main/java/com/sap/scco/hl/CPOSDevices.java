/*
 * Stand-in for the POS software's device layer, which is not rebuilt here: the tool uses no
 * device, so start does nothing.
 */
package com.sap.scco.hl;

public final class CPOSDevices {
    private static final CPOSDevices INSTANCE = new CPOSDevices();

    private CPOSDevices() {
    }

    public static CPOSDevices getInstance() {
        return INSTANCE;
    }

    public void start() {
        // No devices are attached to the restore tool.
    }
}
