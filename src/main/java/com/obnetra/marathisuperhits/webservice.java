package com.obnetra.marathisuperhits;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a request body to one method of the app's web service and returns the response body.
 */
public class webservice {
    /** The service address: the stub backend on this machine (stubs/backend). */
    public static String SERVICE_URL = "http://127.0.0.1:8765/service/";

    /**
     * Returns the body of the answer, or a text containing "Error occurred" when the call fails;
     * never null.
     */
    public static String invokeHelloWorldWS(String postParams, String method, String type) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE_URL + method).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/" + type + "; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postParams.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return "Error occurred: HTTP " + code;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            return "Error occurred: " + e;
        }
    }
}
