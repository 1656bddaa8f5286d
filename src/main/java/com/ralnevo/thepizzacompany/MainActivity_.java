/*
 * Wires MainActivity to its layout, intent extras and threads. onCreate registers this object with
 * its own view-change notifier and sets the app, server and fromPush fields. It then sets the
 * layout, which fires onViewChanged: that binds the views, routes taps on the flag and language
 * label to onClickBtnFlag and calls init last. The overridden hooks pass their work to the
 * superclass on the main thread, some after a fixed delay, while callApi runs its work on a
 * background thread. IntentBuilder_ builds the Intent that opens this screen, with fromPush as its
 * one extra.
 */
package com.ralnevo.thepizzacompany;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.server.Server_;
import com.ralnevo.thepizzacompany.slideMenu.MenuFragment;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key that IntentBuilder_.fromPush writes and injectExtras_ reads, so both sides use the same
     * name.
     */
    public final static String FROM_PUSH_EXTRA = "fromPush";
    /**
     * Notifier owned by this activity; setContentView fires it, and it calls back onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so the registration in init_ lands on it. The
        // previous one is put back right after super.onCreate, so registrations made later
        // elsewhere are not routed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so app, server and fromPush are already set when the
        // superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the notifier is restored; the overridden setContentView then triggers
        // onViewChanged.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of another class fails only where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    /**
     * Registers with whichever notifier onCreate installed, then fills the injected fields.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Static instance set in MyApp_.onCreate; it is null if the application has not been
        // created yet.
        app = MyApp_.getInstance();
        injectExtras_();
        server = new Server_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three overloads notifies, so any content change binds all views again and
        // runs init again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new MainActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the id is not in the current layout, which is why the listener
        // hooks below check first.
        container = hasViews.internalFindViewById(R.id.container);
        laySplashscreen = hasViews.internalFindViewById(R.id.laySplashscreen);
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbarTitle));
        tvTotalInCart = ((TextView) hasViews.internalFindViewById(R.id.tvTotalInCart));
        tvLoading = ((TextView) hasViews.internalFindViewById(R.id.tvLoading));
        tvPriceForMove = ((TextView) hasViews.internalFindViewById(R.id.tvPriceForMove));
        tvLang = ((TextView) hasViews.internalFindViewById(R.id.tvLang));
        btnFlag = ((ImageView) hasViews.internalFindViewById(R.id.btnFlag));
        // Taken from the support fragment manager; it is null if no fragment with that id is in
        // the layout.
        drawerFragment = ((MenuFragment) getSupportFragmentManager().findFragmentById(R.id.drawerFragment));
        // A single listener is shared by the flag image and the language label, so tapping either
        // one runs onClickBtnFlag.
        View.OnClickListener onClickBtnFlag = new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                MainActivity_.this.onClickBtnFlag();
            }

        }
        ;
        if (btnFlag!= null) {
            btnFlag.setOnClickListener(onClickBtnFlag);
        }
        if (tvLang!= null) {
            tvLang.setOnClickListener(onClickBtnFlag);
        }
        // Called last, so init sees every bound field.
        init();
    }

    /**
     * Leaves fromPush unchanged when there are no extras or the key is absent. For example, an
     * intent built with fromPush(true) sets it to true, while a plain intent keeps the field's
     * prior value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FROM_PUSH_EXTRA)) {
                fromPush = extras_.getBoolean(FROM_PUSH_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again so that fromPush follows the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result first. Request code 6 then goes to
        // onResultFromOrderHistory with only the result code, 110 goes to onResultPlaceOrder with
        // the data too, and any other code is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  6 :
                onResultFromOrderHistory(resultCode);
                break;
            case  110 :
                onResultPlaceOrder(resultCode, data);
                break;
        }
    }

    @Override
    protected void onNoInternet() {
        // Queued to run on the main thread with zero delay; the call returns before the superclass
        // method runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onNoInternet();
            }

        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        // Same main-thread hand-off as onNoInternet.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onTimeout();
            }

        }
        , 0);
    }

    @Override
    protected void reloadTotalInCart() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.reloadTotalInCart();
            }

        }
        , 0);
    }

    @Override
    public void shakToTalInCart() {
        // The superclass method runs on the main thread 300 ms after this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.shakToTalInCart();
            }

        }
        , 300);
    }

    @Override
    protected void onLoadFinish(final boolean isFirst) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onLoadFinish(isFirst);
            }

        }
        , 0);
    }

    @Override
    protected void onLoadStart(final boolean blocked) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onLoadStart(blocked);
            }

        }
        , 0);
    }

    @Override
    protected void openTabToppingCrustSizeDelayed() {
        // Deferred by 200 ms on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.openTabToppingCrustSizeDelayed();
            }

        }
        , 200);
    }

    @Override
    protected void hideSplashscreen() {
        // The superclass hides the splash screen 2000 ms after this call; hideSplashscreenNow
        // below does the same with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.hideSplashscreen();
            }

        }
        , 2000);
    }

    @Override
    protected void hideSplashscreenNow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.hideSplashscreenNow();
            }

        }
        , 0);
    }

    @Override
    public void movePriceToCart(final View v) {
        // v is final so the queued task can pass it on unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.movePriceToCart(v);
            }

        }
        , 0);
    }

    @Override
    public void callApi(final boolean isFirst) {
        // Returns at once while the superclass call runs on a background thread, with zero delay
        // and an empty id and serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.callApi(isFirst);
                }
                catch (Throwable e) {
                    // Any failure is passed to the process's default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for this screen; the constructor used decides which object starts it in
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment so that the
            // result returns to it.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context. The support-fragment call passes no options. A context that is not an
            // Activity can only use startActivity, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for further calls after the start, tied to the builder's context.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the boolean that injectExtras_ reads back. For example,
         * intent(ctx).fromPush(true).start() opens the screen with fromPush set to true.
         */
        public MainActivity_.IntentBuilder_ fromPush(boolean fromPush) {
            return super.extra(FROM_PUSH_EXTRA, fromPush);
        }

    }

}
