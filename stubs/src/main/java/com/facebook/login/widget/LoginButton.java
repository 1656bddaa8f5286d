// Stand-in for the Facebook SDK's LoginButton: a click signs in the account of the facebook.* system properties.
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("Log in with Facebook");
        }
    }

    /**
     * Ignored here, while the SDK's button asks for these permissions at sign-in.
     */
    public void setPermissions(String[] permissions) {
    }

    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        // Signs in at once instead of opening the login screen, and an unset facebook.token
        // reports a cancel.
        String token = System.getProperty("facebook.token");
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            AccessToken accessToken = new AccessToken(token);
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.setCurrentProfile(new Profile(System.getProperty("facebook.name")));
            if (callback != null) {
                callback.onSuccess(new LoginResult(accessToken));
            }
        }
        return super.performClick();
    }
}
