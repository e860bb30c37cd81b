/*
 * Stand-in for the POS software's class of the same name, which cannot be had here.
 */
package com.sap.scco.ap.helper.timezone;

import java.util.Date;
import java.util.TimeZone;

public final class UTCConvert {
    private static final UTCConvert INSTANCE = new UTCConvert();

    private UTCConvert() {
    }

    public static UTCConvert getInstance() {
        return INSTANCE;
    }

    /**
     * Shifts the local time by the local zone's offset at that time.
     */
    public Date convertLocalToUTC(Date localDate) {
        return new Date(localDate.getTime() - TimeZone.getDefault().getOffset(localDate.getTime()));
    }
}
