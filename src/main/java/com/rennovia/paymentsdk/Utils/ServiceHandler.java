/*
 * Sends a form-encoded POST with HttpURLConnection and returns the response body as UTF-8 text.
 * The three-argument call is the same request without the Authorization header.
 */
package com.rennovia.paymentsdk.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class ServiceHandler {

    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        // Same request as the four-argument call, with auth false.
        return makeServiceCall(url, method, params, Boolean.FALSE);
    }

    /**
     * Posts params as a form (method 2, the only one used) and returns the response body, error
     * bodies included, or null when the call fails. With auth, sends Global.HEARDER.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params, Boolean auth) {
        try {
            StringBuilder form = new StringBuilder();
            // Each pair becomes name=value, both URL-encoded as UTF-8, and pairs are joined by &.
            // For example, a=1 and b="x y" give a=1&b=x+y. An empty list sends an empty body.
            for (NameValuePair param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The request is always POST, whatever method is passed.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Comparing with Boolean.TRUE makes a null auth count as false.
            if (Boolean.TRUE.equals(auth)) {
                conn.setRequestProperty("Authorization", Global.HEARDER);
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For status 400 and above the error stream is read, so the server's error body is
            // returned like a normal one. getErrorStream can be null, and then the result is null.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            // Any I/O failure, such as a bad URL or a refused connection, gives null instead of an
            // exception.
            return null;
        }
    }
}
