/*
 * Builds AppRequestFactoryTimeout objects bound to a Context. getInstance_ returns a new instance
 * on every call, and both construction and rebind rerun afterinject, which reapplies the 20-second
 * timeouts.
 */
package com.ralnevo.thepizzacompany.server;

import android.content.Context;

public final class AppRequestFactoryTimeout_
    extends AppRequestFactoryTimeout
{

    private Context context_;

    private AppRequestFactoryTimeout_(Context context) {
        context_ = context;
        init_();
    }

    public static AppRequestFactoryTimeout_ getInstance_(Context context) {
        return new AppRequestFactoryTimeout_(context);
    }

    private void init_() {
        afterinject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
