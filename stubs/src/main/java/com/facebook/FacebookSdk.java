// Stand-in for the Facebook SDK's FacebookSdk (the sign-in service is not here).
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
