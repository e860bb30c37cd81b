/*
 * Stand-in for the POS software's service of the same name, which cannot be had here. Plain: the
 * tool only hands it to the encryption handler.
 */
package com.sap.scco.ap.pos.service;

public class SecurityPosService {
}
