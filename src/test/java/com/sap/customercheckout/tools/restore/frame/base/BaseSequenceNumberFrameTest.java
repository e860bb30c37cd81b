/*
 * Checks how a sequence number suggestion is chosen from the manager's last ID, a local number and
 * a number pattern.
 */
package com.sap.customercheckout.tools.restore.frame.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BaseSequenceNumberFrameTest {
    private static final String PATTERN = "${prefix}${number?string(\"00000000\")}";

    @Test
    void suggestsTheHigherNumberOnlyForTheEightDigitPattern() {
        // An empty anonymous subclass is enough to reach the method; no helpers are passed.
        BaseSequenceNumberFrame frame = new BaseSequenceNumberFrame(null, null, "Receipt", "RECEIPT", false) {
        };
        // With the eight-digit pattern, X0100000123 ends in 00000123, which is 123; that beats 6
        // and is suggested, while 150 is already higher and stays.
        assertEquals("123", frame.getSequenceNumberSuggestion(PATTERN, "X0100000123", "6"));
        assertEquals("150", frame.getSequenceNumberSuggestion(PATTERN, "X0100000123", "150"));
        // Another pattern, a letter in the number part, or an ID too short each give an empty
        // suggestion.
        assertEquals("", frame.getSequenceNumberSuggestion("${prefix}${number}", "X0100000123", "6"));
        assertEquals("", frame.getSequenceNumberSuggestion(PATTERN, "X01000001A3", "6"));
        assertEquals("", frame.getSequenceNumberSuggestion(PATTERN, "1234567", "6"));
    }
}
