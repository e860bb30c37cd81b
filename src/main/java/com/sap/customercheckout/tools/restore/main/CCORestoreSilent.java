/*
 * Applies restore settings without a user interface, driven entirely by system properties. main
 * checks ccoPath, initializes CCOHelper with it and builds cash desk and ERP settings from further
 * properties. It then hands them to SettingsChanger and prints either the validation error or the
 * final message. Translator files are registered in a static initializer, so translated messages
 * resolve before main runs. Early failures print a message and return, while a completed change
 * attempt ends with System.exit(0).
 */
package com.sap.customercheckout.tools.restore.main;

import com.sap.customercheckout.tools.restore.frame.prefixchanger.util.CashDeskSettings;
import com.sap.customercheckout.tools.restore.frame.prefixchanger.util.ERPSettings;
import com.sap.customercheckout.tools.restore.frame.prefixchanger.util.SettingsChangeResult;
import com.sap.customercheckout.tools.restore.frame.prefixchanger.util.SettingsChanger;
import com.sap.customercheckout.tools.restore.helper.CCOHelper;
import com.sap.scco.util.translation.CustomTranslationFileHandlerCCO;
import com.sap.scco.util.translation.Translator;
import com.sap.scco.util.utilities.SecurityHelpers;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CCORestoreSilent {

    public static final String PROP_CCO_PATH = "ccoPath";
    public static final String PROP_PREFIX = "prefix";
    public static final String PROP_STORE_ID = "storeId";
    public static final String PROP_IDOC_READ_LOCATION = "idocReadLocation";
    public static final String PROP_ALT_POS_ID = "altPosId";
    private static final Logger logger = LoggerFactory.getLogger(CCORestoreSilent.class);

    static {
        Translator.INSTANCE.setCustomTranslationFileHandler(new CustomTranslationFileHandlerCCO());
        Translator.INSTANCE.addTranslationFile("translations.labels");
        Translator.INSTANCE.addTranslationFile("translations.buttons");
        Translator.INSTANCE.addTranslationFile("translations.messages");
    }

    /**
     * Main method to launch the application in silent mode. The settings are
     * read from system properties.
     *
     * @param args
     *            not used
     */
    public static void main(String[] args) {

        System.setProperty("log4j1.compatibility", "true");

        String propCCOPath = System.getProperty(PROP_CCO_PATH);
        // Null, empty and whitespace-only values all count as missing here.
        if (StringUtils.isBlank(propCCOPath)) {
            System.out.println(Translator.T("RESTORE_CCO_PATH_MISSING"));
            return;
        }
        File file = new File(SecurityHelpers.getSecurePath(propCCOPath));
        if (!file.exists()) {
            System.out.println(Translator.T("RESTORE_EXCEPTION_DIRECTORY_NOT_FOUND"));
            return;
        }
        SettingsChanger settingsChanger = null;
        try {
            System.out.println(Translator.T("RESTORE_INFO_CONNECTING"));
            // This must succeed before getERPSettings runs, because that method calls
            // CCOHelper.getInstance().
            CCOHelper.init(propCCOPath);
        } catch (IOException e) {
            System.out.println(Translator.T("RESTORE_EXCEPTION_WRONG_CCO_PATH"));
            logger.error("Could not find a CCO installation in this directory", e);
            return;
        }
        settingsChanger = new SettingsChanger();
        // Cash desk settings are built before ERP settings. The ERP argument may be null when ERP
        // is unsupported or no ERP property is set.
        SettingsChangeResult changeResult = settingsChanger.changeSettings(getCashDeskSettings(), getERPSettings());
        if (changeResult.isValidationFailed()) {
            System.out.println(changeResult.getErrorMessage());
        } else {
            System.out.println(changeResult.getFinalMessage());
        }

        // Only reached after changeSettings. The earlier returns end main without calling
        // System.exit.
        System.exit(0);
    }

    private static ERPSettings getERPSettings() {
        ERPSettings erpSettings = null;
        // ERP properties are read only when the installation supports ERP; otherwise null is
        // returned.
        if (CCOHelper.getInstance().isERPSupported()) {
            String newStoreId = System.getProperty(PROP_STORE_ID);
            String newIdocReadLocation = System.getProperty(PROP_IDOC_READ_LOCATION);
            String newAltPosId = System.getProperty(PROP_ALT_POS_ID);
            // One non-blank property is enough, and the others are passed as read, possibly null.
            // For example, setting only storeId=1000 gives ERPSettings("1000", null, null).
            if (StringUtils.isNotBlank(newStoreId) || StringUtils.isNotBlank(newIdocReadLocation) || StringUtils.isNotBlank(newAltPosId)) {
                erpSettings = new ERPSettings(newStoreId, newIdocReadLocation, newAltPosId);
            }
        }
        return erpSettings;
    }

    private static CashDeskSettings getCashDeskSettings() {
        // The prefix is passed unchanged and is null when the property is absent.
        String newPrefix = System.getProperty(PROP_PREFIX);
        String serialNumber = "";
        return new CashDeskSettings(newPrefix, serialNumber);
    }
}
