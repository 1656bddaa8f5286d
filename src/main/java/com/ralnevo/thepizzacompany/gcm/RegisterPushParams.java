package com.ralnevo.thepizzacompany.gcm;

import android.content.Context;

import ralnevo.tool.DeviceUtils;

import com.ralnevo.thepizzacompany.authentication.AccountUtils;

/**
 * Request body of registerPush: the push token of this device, for the signed-in user.
 */
public class RegisterPushParams {

    public RegisterPushParams(Context context, String token) {
        this.device_id = DeviceUtils.getDeviceId(context);
        this.token = token;
        this.access_token = AccountUtils.getAccessToken(context);
    }

    String device_id;
    String token;
    String access_token;
}
