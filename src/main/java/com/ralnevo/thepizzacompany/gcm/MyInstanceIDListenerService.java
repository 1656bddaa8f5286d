package com.ralnevo.thepizzacompany.gcm;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "MyInstanceIDLS";

    /**
     * A rotated token invalidates the old registration, so the registration service is started
     * again.
     */
    @Override
    public void onTokenRefresh() {
        Log.i(TAG, "onTokenRefresh");
        // Fetch updated Instance ID token and notify our app's server of any changes (if applicable).
        RegistrationIntentService_.intent(getApplication()).start();
    }
}
