/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: it logs
 * each event it is given at INFO instead of passing it on.
 */
package com.sap.scco.util.utilities;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MonitoringHub {
    private static final Logger logger = LoggerFactory.getLogger(MonitoringHub.class);
    private static final MonitoringHub INSTANCE = new MonitoringHub();

    private MonitoringHub() {
    }

    public static MonitoringHub getInstance() {
        return INSTANCE;
    }

    /**
     * The two flags mean something to the POS software only; they are logged as given.
     */
    public void pushInformationMessage(int eventNumber, String text, MonitoringHubGroupKey groupKey, MonitoringHubKey key,
            List<MonitoringAdditionalOption> options, boolean firstFlag, boolean secondFlag) {
        logger.info("Monitoring event {}: {} [{}/{}] {} ({}, {})", eventNumber, text, groupKey, key, options, firstFlag, secondFlag);
    }
}
