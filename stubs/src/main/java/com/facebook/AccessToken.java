// Stand-in for the Facebook SDK's AccessToken: the signed-in account's token.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken) {
            // Trackers are called synchronously here, while the SDK delivers token changes by
            // local broadcast.
            AccessTokenTracker.notifyChanged(old, accessToken);
        }
    }
}
