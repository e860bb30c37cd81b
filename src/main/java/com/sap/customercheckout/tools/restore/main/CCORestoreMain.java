package com.sap.customercheckout.tools.restore.main;

import com.sap.customercheckout.tools.restore.controller.UIController;
import com.sap.scco.util.translation.CustomTranslationFileHandlerCCO;
import com.sap.scco.util.translation.Translator;

public class CCORestoreMain {

    /**
     * Main method to launch the application with a graphical interface.
     *
     * @param args
     *            not used
     */
    public static void main(String[] args) {

        // Must run before the UI is built, because the UI's texts come from Translator.T.
        initTranslator();

        UIController ui = new UIController();
        ui.show();
    }

    /**
     * Initializes the translator. This needs to be done before any
     * {@link Translator#T(String)} method is called.
     *
     */
    public static void initTranslator() {
        // The handler is set before the files are added, in the same order as the silent entry
        // point.
        Translator.INSTANCE.setCustomTranslationFileHandler(new CustomTranslationFileHandlerCCO());
        Translator.INSTANCE.addTranslationFile("translations.labels");
        Translator.INSTANCE.addTranslationFile("translations.buttons");
        Translator.INSTANCE.addTranslationFile("translations.messages");
    }

}
