/*
 * Keeps the running application in a static field set at the start of onCreate; getInstance
 * returns null before that.
 */
package com.ralnevo.thepizzacompany.app;

public final class MyApp_
    extends MyApp
{
    private static MyApp INSTANCE_;

    public static MyApp getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(MyApp application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }
}
