/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: it
 * keeps the installation's properties and root path and hands out the manifest info.
 */
package com.sap.scco.util.conf;

import com.sap.scco.util.update.CManifestInfo;

import java.util.Properties;

public enum CConfig {
    INSTANCE;

    private static String rootPath;

    private Properties ccoProperties = new Properties();

    public static void setRootPath(String path) {
        rootPath = path;
    }

    public static String getRootPath() {
        return rootPath;
    }

    public void setCCOProperties(Properties properties) {
        this.ccoProperties = properties;
    }

    public String getProperty(String name) {
        return ccoProperties.getProperty(name);
    }

    public CManifestInfo getManifestInfo() {
        return new CManifestInfo(getProperty("version"), getProperty("customer.version"));
    }
}
