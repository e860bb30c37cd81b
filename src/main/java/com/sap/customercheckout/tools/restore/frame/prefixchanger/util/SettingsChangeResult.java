/*
 * Collects the outcome of one settings change as two message buffers and a validation flag, then
 * renders them into a single text for display. `SettingsChanger` creates one instance per run and
 * appends to it as each step succeeds or fails. `getFinalMessage` reads both buffers, so it is
 * meant to be called after all appends are done.
 */
package com.sap.customercheckout.tools.restore.frame.prefixchanger.util;

import com.sap.scco.util.translation.Translator;

public class SettingsChangeResult {

    private static final String STR_NEW_LINE = "\n";
    private static final String STR_NEW_LINE_DOUBLE = STR_NEW_LINE + STR_NEW_LINE;
    private static final String STR_MARKER = "- ";

    private StringBuilder successMessage;
    private StringBuilder errorMessage;
    /**
     * Stays false unless `setValidationFailed(true)` is called, which `SettingsChanger` uses to
     * skip all changes.
     */
    private boolean validationFailed;

    public SettingsChangeResult() {
        this.successMessage = new StringBuilder();
        this.errorMessage = new StringBuilder();
    }

    /**
     * Uses the given builders directly, so later appends write into the caller's instances.
     */
    public SettingsChangeResult(StringBuilder successMessage, StringBuilder errorMessage) {
        this.successMessage = successMessage;
        this.errorMessage = errorMessage;
    }

    public StringBuilder getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(StringBuilder successMessage) {
        this.successMessage = successMessage;
    }

    public StringBuilder getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(StringBuilder errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isValidationFailed() {
        return validationFailed;
    }

    public void setValidationFailed(boolean validationFailed) {
        this.validationFailed = validationFailed;
    }

    /**
     * Takes a translation key, not text; for example, a key translating to "Store ID changed" adds
     * "- Store ID changed\n".
     */
    public void appendSuccess(String successMsgKey) {
        successMessage.append(STR_MARKER + Translator.T(successMsgKey) + STR_NEW_LINE);
    }

    /**
     * Takes text that is already final, so callers translate it first if needed; no marker is
     * added, only a newline.
     */
    public void appendError(String errorMsg) {
        errorMessage.append(errorMsg + STR_NEW_LINE);
    }

    public boolean hasErrors() {
        return errorMessage.length() > 0;
    }

    /**
     * Layout is newline, "changes made" header, blank line, success lines, then, only if there are
     * errors, a blank line, the "errors occurred" header, a blank line and the error lines.
     */
    public String getFinalMessage() {
        StringBuilder finalMessage = new StringBuilder(STR_NEW_LINE + Translator.T("RESTORE_MSG_CHANGES_MADE") + STR_NEW_LINE_DOUBLE)
                .append(successMessage);
        if (hasErrors()) {
            finalMessage.append(STR_NEW_LINE_DOUBLE + Translator.T("RESTORE_MSG_ERRORS_OCCURRED") + STR_NEW_LINE_DOUBLE);
            finalMessage.append(errorMessage);
        }
        return finalMessage.toString();
    }
}
