/*
 * Stand-in for the POS software's class of the same name, which cannot be had here.
 */
package com.sap.scco.util.utilities;

public final class SecurityHelpers {

    private SecurityHelpers() {
    }

    /**
     * Returns the path as given.
     */
    public static String getSecurePath(String path) {
        return path;
    }
}
