/*
 * Stand-in for the POS software's enum of the same name, which cannot be had here. The number is
 * this stand-in's own.
 */
package com.sap.scco.util.utilities;

public enum MonitoringEventNumber {
    RESTORATION(1);

    private final int eventNumber;

    MonitoringEventNumber(int eventNumber) {
        this.eventNumber = eventNumber;
    }

    public int getEventNumber() {
        return eventNumber;
    }
}
