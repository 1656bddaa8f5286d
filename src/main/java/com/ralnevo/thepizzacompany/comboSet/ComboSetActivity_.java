/*
 * Extends ComboSetActivity with the AndroidAnnotations wiring for the combo set screen. onCreate
 * copies five launch extras into fields, then sets the layout, which binds the toolbar views and
 * runs initAcb and init. A new intent set later re-reads the extras. No-internet and timeout
 * callbacks are moved to the main thread. IntentBuilder_ has one setter per extra, each writing
 * the key that injectExtras_ reads back.
 */
package com.ralnevo.thepizzacompany.comboSet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComboSetActivity_
    extends ComboSetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifies listeners registered during onCreate when a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These keys pair each builder setter with its read in injectExtras_, so a key must change on
     * both sides together.
     */
    public final static String CART_DETAIL_ID_EXTRA = "cartDetailId";
    public final static String PRICE_EXTRA = "price";
    public final static String SIZE_COLUMN_EXTRA = "sizeColumn";
    public final static String NAME_EXTRA = "name";
    public final static String CODE_EXTRA = "code";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while init_ and super.onCreate run; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected here, before super.onCreate, so the base class sees them from the
        // start.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which calls init after the toolbar is bound.
        setContentView(R.layout.activity_comboset);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the requested type must match the real view class.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies after the base call so the new layout's views can be found.
        super.setContentView(layoutResID);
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

    public static ComboSetActivity_.IntentBuilder_ intent(Context context) {
        return new ComboSetActivity_.IntentBuilder_(context);
    }

    public static ComboSetActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ComboSetActivity_.IntentBuilder_(fragment);
    }

    public static ComboSetActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ComboSetActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbarTitle));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        initAcb();
        // init runs only after both toolbar views are bound and initAcb has run.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is set only when its key is present, so missing extras leave fields at
            // their current values: null for the strings, 0 for cartDetailId and price.
            if (extras_.containsKey(CART_DETAIL_ID_EXTRA)) {
                cartDetailId = extras_.getLong(CART_DETAIL_ID_EXTRA);
            }
            if (extras_.containsKey(PRICE_EXTRA)) {
                // Read as a float, matching the builder's price(float). For example price(9.5f)
                // leads to price = 9.5 here.
                price = extras_.getFloat(PRICE_EXTRA);
            }
            if (extras_.containsKey(SIZE_COLUMN_EXTRA)) {
                // getString can still give null if the key was stored with a null value.
                sizeColumn = extras_.getString(SIZE_COLUMN_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(CODE_EXTRA)) {
                code = extras_.getString(CODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keeps the five fields in step with the intent that replaces the launching one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 110 is the only one forwarded to onResultPlaceOrder.
            case 110:
                onResultPlaceOrder(resultCode, data);
                break;
        }
    }

    @Override
    protected void onNoInternet() {
        // Moves the base onNoInternet onto the main thread with no delay; onTimeout uses the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ComboSetActivity_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ComboSetActivity_.super.onTimeout();
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ComboSetActivity_.IntentBuilder_>
    {

        /**
         * Only the constructor used sets one of these; startForResult checks them in a fixed
         * order.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ComboSetActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context.
            super(fragment.getActivity(), ComboSetActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ComboSetActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the framework fragment, then an Activity context,
            // so the result returns to whichever started the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context the screen starts without a result and
                        // requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter writes one extra and returns the builder, so calls can be chained in any
         * order; a repeated setter overwrites the earlier value.
         */
        public ComboSetActivity_.IntentBuilder_ cartDetailId(long cartDetailId) {
            return super.extra(CART_DETAIL_ID_EXTRA, cartDetailId);
        }

        public ComboSetActivity_.IntentBuilder_ price(float price) {
            return super.extra(PRICE_EXTRA, price);
        }

        public ComboSetActivity_.IntentBuilder_ sizeColumn(String sizeColumn) {
            return super.extra(SIZE_COLUMN_EXTRA, sizeColumn);
        }

        public ComboSetActivity_.IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

        public ComboSetActivity_.IntentBuilder_ code(String code) {
            return super.extra(CODE_EXTRA, code);
        }

    }

}
