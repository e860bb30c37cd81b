/*
 * Stand-in for the POS software's class of the same name, which cannot be had here.
 */
package com.sap.scco.util.exception;

public class ValidationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
