/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: it
 * holds the HTTP methods a REST call names.
 */
package com.sap.scco.util.rest;

public class RestClient {

    public enum HTTPMethod {
        GET
    }
}
