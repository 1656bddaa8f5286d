/*
 * Runs around every request of the Server client. It checks connectivity, forces gzip and closed
 * connections, logs the path and response, and reports failures through the static
 * apiCallErrorListner. Both static fields must be set before requests run, and ServerUtils also
 * toasts with context. Every failure path ends in a thrown exception, so callers never receive a
 * response after an error.
 */
package com.ralnevo.thepizzacompany.server;

import android.content.Context;

import ralnevo.tool.Debug;
import ralnevo.tool.DeviceUtils;

import com.google.gson.Gson;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestClientException;

public class HttpInterceptor implements ClientHttpRequestInterceptor {
    public static Context context;

    public static ApiCallErrorListner apiCallErrorListner;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] data,
                                        ClientHttpRequestExecution execution) throws IOException {


        // With no listener set, an offline device skips this check and the request is attempted
        // anyway.
        if (!DeviceUtils.isOnline(context) && apiCallErrorListner != null) {
            apiCallErrorListner.onNoInternetConnection();
            Debug.log(new Exception());
            throw new IOException("no internet");
        }

        try {
            // avoid using SOCKET POOL
            System.setProperty("http.keepAlive", "false");
            //refuse to keep connection
            request.getHeaders().set("Connection", "Close");

            request.getHeaders().set("Accept-Encoding","gzip");

            // the query string carries the access token, so only the path is logged
            String url = request.getURI().getPath();
            Debug.log(new Exception(), url);

            ClientHttpResponse response = execution.execute(request, data);
            Debug.log(new Exception(), response);

            response.getBody().mark(0);
            return response;
        } catch (Exception e) {
            Debug.log(new Exception(), new Gson().toJson(e));

            // Without a listener, the failure surfaces as a RestClientException with an empty
            // message.
            if(apiCallErrorListner == null){
                throw new RestClientException("");
            }

            // Any failure while the device is still online is reported as a timeout, whatever its
            // real cause.
            if(DeviceUtils.isOnline(context)){
                apiCallErrorListner.onRequesTimeout();

            }else {
                apiCallErrorListner.onNoInternetConnection();

            }

        }
        throw new IOException("request failed");
    }

}
