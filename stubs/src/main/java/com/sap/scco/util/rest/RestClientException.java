/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Thrown when
 * the server answers a call with a status outside 2xx.
 */
package com.sap.scco.util.rest;

public class RestClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public RestClientException(String message) {
        super(message);
    }
}
