/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: the
 * configuration provider is given one and needs nothing from it.
 */
package com.sap.scco.ap.configuration;

public class ConfigurationBridgeImpl {
}
