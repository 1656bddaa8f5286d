/*
 * Request payload for push unregistration, carrying only device_id; the Context constructor fills
 * it from DeviceUtils.
 */
package com.ralnevo.thepizzacompany.gcm;

import android.content.Context;

import ralnevo.tool.DeviceUtils;

public class UnregisterPushParams {

    /**
     * Leaves device_id null.
     */
    public UnregisterPushParams() {

    }

    public UnregisterPushParams(String device_id) {
        this.device_id = device_id;
    }

    public UnregisterPushParams(Context context) {
        this(DeviceUtils.getDeviceId(context));
    }

    String device_id;
}
