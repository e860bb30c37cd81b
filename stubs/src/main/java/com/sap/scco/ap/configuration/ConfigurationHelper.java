/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: the
 * ERP system comes from the property erp.system.
 */
package com.sap.scco.ap.configuration;

import com.sap.scco.ap.pos.dto.InteroperabilityDTO;
import com.sap.scco.util.conf.CConfig;
import com.sap.scco.util.exception.WrongConfigurationException;

public enum ConfigurationHelper {
    INSTANCE;

    public InteroperabilityDTO getErpSystem() {
        String erpSystem = CConfig.INSTANCE.getProperty("erp.system");
        for (InteroperabilityDTO.SupportedSystem system : InteroperabilityDTO.SupportedSystem.values()) {
            if (system.name().equals(erpSystem)) {
                return new InteroperabilityDTO(system);
            }
        }
        throw new WrongConfigurationException("No known ERP system in property erp.system: " + erpSystem);
    }
}
