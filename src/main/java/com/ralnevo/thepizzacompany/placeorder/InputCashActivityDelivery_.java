/*
 * Extends InputCashActivityDelivery with its setup and threading. It injects the app, the order
 * parameters from the launching Intent and a Server_, then binds views and click handlers whenever
 * content is set. It routes the base class's load and error callbacks onto the UI thread, and its
 * cart reload and order preparation onto a background executor. onCreate fills the fields before
 * the base onCreate runs, so base code already sees app, params and server. The nested
 * IntentBuilder_ starts this activity with a PlaceOrderRequestObject under the same "params" key
 * that injectExtras_ reads.
 */
package com.ralnevo.thepizzacompany.placeorder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InputCashActivityDelivery_
    extends InputCashActivityDelivery
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered while it is the current notifier are told when
     * this activity's content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String PARAMS_EXTRA = "params";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration inside init_ lands on it; the
        // previous notifier is restored right after super.onCreate so nesting elsewhere is not
        // disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so app, params and server are already assigned when the base
        // class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which fires onViewChanged
        // and so binds every view field.
        setContentView(R.layout.activity_input_cash_delivery);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; if the id resolves to a view of another type, the
        // ClassCastException surfaces at the caller's assignment, and a missing id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whatever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // Reads params from the Intent now; setIntent repeats this when a new Intent arrives.
        injectExtras_();
        server = new Server_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies after the super call, so view fields are
        // re-looked-up against the new hierarchy.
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

    public static InputCashActivityDelivery_.IntentBuilder_ intent(Context context) {
        return new InputCashActivityDelivery_.IntentBuilder_(context);
    }

    public static InputCashActivityDelivery_.IntentBuilder_ intent(Fragment fragment) {
        return new InputCashActivityDelivery_.IntentBuilder_(fragment);
    }

    public static InputCashActivityDelivery_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new InputCashActivityDelivery_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the layout lacks that id; the listener blocks below
        // check for null, so such a view simply gets no handler.
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbarTitle));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        actvMoney = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.actvMoney));
        tvDolar1 = ((TextView) hasViews.internalFindViewById(R.id.tvDolar1));
        tvDolar2 = ((TextView) hasViews.internalFindViewById(R.id.tvDolar2));
        tvDolar3 = ((TextView) hasViews.internalFindViewById(R.id.tvDolar3));
        tvDolar4 = ((TextView) hasViews.internalFindViewById(R.id.tvDolar4));
        tvDolar5 = ((TextView) hasViews.internalFindViewById(R.id.tvDolar5));
        tvDolar6 = ((TextView) hasViews.internalFindViewById(R.id.tvDolar6));
        tvDolar7 = ((TextView) hasViews.internalFindViewById(R.id.tvDolar7));
        layDolar1 = (hasViews.internalFindViewById(R.id.layDolar1));
        layDolar2 = (hasViews.internalFindViewById(R.id.layDolar2));
        layDolar3 = (hasViews.internalFindViewById(R.id.layDolar3));
        layDolar4 = (hasViews.internalFindViewById(R.id.layDolar4));
        layDolar5 = (hasViews.internalFindViewById(R.id.layDolar5));
        layDolar6 = (hasViews.internalFindViewById(R.id.layDolar6));
        layDolar7 = (hasViews.internalFindViewById(R.id.layDolar7));
        // Held only in a local because the done button is used just to attach its click handler.
        View view_btnDone = hasViews.internalFindViewById(R.id.btnDone);
        {
            // Each of the seven tvDolar views forwards a click to its matching onClickTvDolarN
            // method in the base class.
            if (tvDolar1 != null) {
                tvDolar1.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InputCashActivityDelivery_.this.onClickTvDolar1();
                    }

                }
                );
            }
        }
        {
            if (tvDolar2 != null) {
                tvDolar2.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InputCashActivityDelivery_.this.onClickTvDolar2();
                    }

                }
                );
            }
        }
        {
            if (tvDolar3 != null) {
                tvDolar3.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InputCashActivityDelivery_.this.onClickTvDolar3();
                    }

                }
                );
            }
        }
        {
            if (tvDolar4 != null) {
                tvDolar4.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InputCashActivityDelivery_.this.onClickTvDolar4();
                    }

                }
                );
            }
        }
        {
            if (tvDolar5 != null) {
                tvDolar5.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InputCashActivityDelivery_.this.onClickTvDolar5();
                    }

                }
                );
            }
        }
        {
            if (tvDolar6 != null) {
                tvDolar6.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InputCashActivityDelivery_.this.onClickTvDolar6();
                    }

                }
                );
            }
        }
        {
            if (tvDolar7 != null) {
                tvDolar7.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InputCashActivityDelivery_.this.onClickTvDolar7();
                    }

                }
                );
            }
        }
        {
            if (view_btnDone!= null) {
                view_btnDone.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InputCashActivityDelivery_.this.onClickBtnDone();
                    }

                }
                );
            }
        }
        // Runs only after all fields and listeners are bound, so initAcb and afterViews can rely
        // on them; with several setContentView calls both run again each time.
        initAcb();
        afterViews();
    }

    private void injectExtras_() {
        // When the Intent has no extras or no "params" key, params keeps whatever value it already
        // had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PARAMS_EXTRA)) {
                params = ((PlaceOrderRequestObject) extras_.getParcelable(PARAMS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the new Intent; since a missing key leaves params untouched, an
        // Intent without "params" keeps the earlier object.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 goes to resultLogin and 110 to onResultPlaceOrder; any other code is
        // handled only by the super call.
        switch (requestCode) {
            case  100 :
                resultLogin(resultCode);
                break;
            case  110 :
                onResultPlaceOrder(resultCode, data);
                break;
        }
    }

    @Override
    protected void onNoInternet() {
        // Posts the base implementation to the main thread with no delay and an empty id, so
        // callers on any thread may call it; the same wrapping applies to the other UI callbacks
        // below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InputCashActivityDelivery_.super.onNoInternet();
            }

        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InputCashActivityDelivery_.super.onTimeout();
            }

        }
        , 0);
    }

    @Override
    protected void initDolar(final Float amount) {
        // amount is captured as final so the posted Runnable can pass it to the base initDolar
        // later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InputCashActivityDelivery_.super.initDolar(amount);
            }

        }
        , 0);
    }

    @Override
    protected void onStartLoad() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InputCashActivityDelivery_.super.onStartLoad();
            }

        }
        , 0);
    }

    @Override
    protected void onFinishLoad() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InputCashActivityDelivery_.super.onFinishLoad();
            }

        }
        , 0);
    }

    @Override
    protected void onLoadError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InputCashActivityDelivery_.super.onLoadError(msg);
            }

        }
        , 0);
    }

    @Override
    protected void reloadTotalInCart() {
        // Runs the base reloadTotalInCart on the background executor with an empty id and serial
        // key and no delay, so the call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InputCashActivityDelivery_.super.reloadTotalInCart();
                }
                catch (Throwable e) {
                    // Any Throwable from the base method is passed to the process-wide default
                    // uncaught-exception handler for the executing thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void prepairSendOrder() {
        // Same background dispatch as reloadTotalInCart; UI work the base prepairSendOrder does
        // should go through the UI-thread callbacks above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InputCashActivityDelivery_.super.prepairSendOrder();
                }
                catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for this activity; at most one of the two fragment fields is set,
     * depending on which constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<InputCashActivityDelivery_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InputCashActivityDelivery_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, and the fragment is kept
            // so results are delivered back to it.
            super(fragment.getActivity(), InputCashActivityDelivery_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), InputCashActivityDelivery_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment is tried first, then framework fragment, then an Activity context;
            // a non-Activity context falls back to startActivity, which returns no result.
            if (fragmentSupport_!= null) {
                // lastOptions is not passed on this path, unlike the framework-fragment and
                // Activity paths.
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
            return new PostActivityStarter(context);
        }

        public InputCashActivityDelivery_.IntentBuilder_ params(PlaceOrderRequestObject params) {
            // The key literal matches PARAMS_EXTRA, so injectExtras_ in the started activity finds
            // the object.
            return super.extra("params", params);
        }

    }

}
