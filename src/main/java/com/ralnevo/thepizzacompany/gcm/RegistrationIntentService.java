/*
 * Fetches a push token for the configured project number and sends it with the device id and
 * access token. Whatever happens, the outcome is saved to a preference and announced by a local
 * broadcast.
 */
package com.ralnevo.thepizzacompany.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import ralnevo.tool.SharedPrefUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.ServerUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

/**
 * Gets this device's push token and sends it to the server. QuickstartPreferences' pref and
 * broadcast tell MainActivity how it went.
 */
@EIntentService
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    @RestService
    Server mServer;

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before any request is made. This service is the context handed to the interceptor.
        HttpInterceptor.context = this;
        String token = null;
        Response response = null;
        // One catch covers both steps. If the token fetch fails, the server is never called and
        // both values stay null.
        try {
            token = InstanceID.getInstance(this).getToken(getString(R.string.google_project_number),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            response = mServer.registerPush(new RegisterPushParams(this, token));
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
        // Reached after a failure too, so the completion broadcast is still sent.
        onFinishSendRegisterPush(token, response);
    }

    @UiThread
    protected void onFinishSendRegisterPush(String regId, Response response) {
        // Only a response whose code equals CODE_SUCCESS counts. A null response or any other code
        // stores false, overwriting an earlier true.
        boolean sent = response != null && response.getCode() == ServerUtils.CODE_SUCCESS;
        SharedPrefUtils.setBoolean(this, QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
