package com.ralnevo.thepizzacompany.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.ServerUtils;
import com.google.gson.Gson;

import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

/**
 * Tells the server to stop pushes for this device's ID. The incoming intent's contents are
 * ignored.
 */
@EIntentService
public class UnRegistrationIntentService extends IntentService {
    private static final String TAG = "UnRegistrationIntentService";

    @RestService
    Server mServer;

    public UnRegistrationIntentService() {
        super("UnRegistrationIntentService");
    }

    /**
     * This method is invoked on the worker thread with a request to process. Only one Intent is
     * processed at a time, but the processing happens on a worker thread that runs independently
     * from other application logic. So, if this code takes a long time, it will hold up other
     * requests to the same IntentService, but it will not hold up anything else. When all requests
     * have been handled, the IntentService stops itself, so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link android.content.Context#startService(Intent)}. This
     *               may be null if the service is being restarted after its process has gone away;
     *               see {@link android.app.Service#onStartCommand}
     *               for details.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        sendUnregisterPush(this);
    }

    void sendUnregisterPush(Context context) {
        // The interceptor reads a static context, so it is set before the request is made.
        HttpInterceptor.context = context;

        UnregisterPushParams params = new UnregisterPushParams(this);

        // Stays null when the call throws RestClientException, and the null is still passed on.
        // Other exceptions are not caught here.
        Response response = null;
        try {
            response = mServer.unregisterPush(params);
            Debug.log(new Exception(), new Gson().toJson(response));

        } catch (RestClientException e) {
            e.printStackTrace();
        }

        // Because of @UiThread, this call only queues work on the main thread, so the worker
        // finishes right away.
        finishSendUnregisterPush(response);
    }

    @UiThread
    void finishSendUnregisterPush(Response response) {
        Log.i("UnRegistration", response == null ? "null" : response.toString());

        // Success and error are both ignored. The result is only logged above.
        ServerUtils.handleServerResponse(this, response, new ServerUtils.ServerResponseListener() {
            @Override
            public void onServerResponseSuccess(Response response) {
                // doing nothing
            }

            @Override
            public void onServerResponseError(Response response) {
                // doing nothing
            }
        });
    }

}
