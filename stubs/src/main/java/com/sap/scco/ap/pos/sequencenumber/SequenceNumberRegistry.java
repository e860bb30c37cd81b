/*
 * Stand-in for the POS software's class of the same name, which cannot be had here: the receipt
 * consumers of a sequence number that the tool maps to type codes.
 */
package com.sap.scco.ap.pos.sequencenumber;

public class SequenceNumberRegistry {

    public enum Consumer {
        RECEIPT_SALES,
        RECEIPT_SALES_RESERVE,
        RECEIPT_CASH_IN,
        RECEIPT_CASH_OUT,
        RECEIPT_PAY_IN,
        RECEIPT_PAY_OUT,
        RECEIPT_CASH_DESK_CLOSING_CASH_BALANCING,
        RECEIPT_CASH_DESK_CLOSING_CASH_IN,
        RECEIPT_CASH_DESK_CLOSING_CASH_OUT
    }
}
