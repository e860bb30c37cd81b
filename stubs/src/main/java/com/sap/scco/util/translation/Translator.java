/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: texts
 * come from the resource bundles added, in the order they were added.
 */
package com.sap.scco.util.translation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public enum Translator {
    INSTANCE;

    private final List<ResourceBundle> bundles = new ArrayList<>();
    private CustomTranslationFileHandlerCCO customTranslationFileHandler;

    public void setCustomTranslationFileHandler(CustomTranslationFileHandlerCCO handler) {
        this.customTranslationFileHandler = handler;
    }

    public void addTranslationFile(String baseName) {
        bundles.add(ResourceBundle.getBundle(baseName));
    }

    /**
     * The text of the first bundle that holds the key, else the key itself (also when it is null).
     */
    public static String T(String key) {
        if (key != null) {
            for (ResourceBundle bundle : INSTANCE.bundles) {
                if (bundle.containsKey(key)) {
                    return bundle.getString(key);
                }
            }
        }
        return key;
    }

    public static String T(String key, Object[] args) {
        return MessageFormat.format(T(key), args);
    }
}
