/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: the
 * translator keeps it and needs nothing from it.
 */
package com.sap.scco.util.translation;

public class CustomTranslationFileHandlerCCO {
}
