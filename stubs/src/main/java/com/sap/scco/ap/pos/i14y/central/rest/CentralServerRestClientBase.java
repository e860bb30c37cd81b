/*
 * Stand-in for the POS software's class of the same name, which cannot be had here. Plain: it
 * sends each call over HTTP to the manager server and parses the answer as a JSON object.
 */
package com.sap.scco.ap.pos.i14y.central.rest;

import com.sap.scco.util.rest.RestClient;
import com.sap.scco.util.rest.RestClientException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

public class CentralServerRestClientBase {

    private final String baseUrl;

    public CentralServerRestClientBase(String baseUrl) {
        this.baseUrl = StringUtils.removeEnd(baseUrl, "/");
    }

    /**
     * Sign-in stand-in: the manager stand-in asks for no credentials.
     */
    public void executeLogin() {
        // Nothing to sign in to.
    }

    /**
     * The path is taken relative to the base URL, with or without a leading slash. The tool only
     * makes GET calls, so the body is not sent. A 204 No Content reply gives null.
     */
    public JSONObject executeCall(String path, RestClient.HTTPMethod method, Object body) throws RestClientException, IOException {
        URL url = new URL(baseUrl + "/" + StringUtils.removeStart(path, "/"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new RestClientException("HTTP " + status + " from " + url);
            }
            if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return StringUtils.isBlank(answer) ? new JSONObject() : JSONObject.fromObject(answer);
            }
        } finally {
            connection.disconnect();
        }
    }
}
