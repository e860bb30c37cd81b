/*
 * Stand-in for the POS software's class of the same name, which cannot be had here: a named value
 * sent with a monitoring event.
 */
package com.sap.scco.util.utilities;

public class MonitoringAdditionalOption {

    private final String name;
    private final String value;

    public MonitoringAdditionalOption(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
