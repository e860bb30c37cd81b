/*
 * Stand-in for the POS software's enum of the same name, which cannot be had here.
 */
package com.sap.scco.util.utilities;

public enum MonitoringHubGroupKey {
    SYSTEM
}
