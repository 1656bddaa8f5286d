/*
 * Extends RegistrationIntentService by injecting a Server_ as mServer during creation and by
 * running the registration-finished callback on the UI thread. intent() returns a builder whose
 * start() launches this class as a service.
 */
package com.ralnevo.thepizzacompany.gcm;

import android.content.Context;

import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class RegistrationIntentService_ extends RegistrationIntentService {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    protected void onFinishSendRegisterPush(final String regId, final Response response) {
        // Queues the parent's handler on the main thread with no delay, so the parent's code runs
        // there instead of on the service's worker thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegistrationIntentService_.super.onFinishSendRegisterPush(regId, response);
            }
        }, 0L);
    }

    private void init_() {
        mServer = new Server_(this);
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so mServer is already set when the parent's onCreate
        // executes.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, RegistrationIntentService_.class);
        }

    }

}
