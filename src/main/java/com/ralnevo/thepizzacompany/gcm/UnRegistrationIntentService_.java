/*
 * Adds the server client and UI-thread dispatch to UnRegistrationIntentService. onCreate creates
 * the client, then starts the base class. finishSendUnregisterPush is posted so that the base
 * version runs on the UI thread. IntentBuilder_ targets this subclass, so started services get
 * this setup.
 */
package com.ralnevo.thepizzacompany.gcm;

import android.content.Context;

import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class UnRegistrationIntentService_ extends UnRegistrationIntentService {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    void finishSendUnregisterPush(final Response response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UnRegistrationIntentService_.super.finishSendUnregisterPush(response);
            }
        }, 0L);
    }

    private void init_() {
        mServer = new Server_(this);
    }

    @Override
    public void onCreate() {
        // Creating mServer first means it is already set when the base onCreate runs.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, UnRegistrationIntentService_.class);
        }

    }

}
