/*
 * Drives the delivery place-order screen's lifecycle around its base class. onCreate makes
 * onViewChangedNotifier_ the current notifier, lets init_ register this activity on it and set
 * app, runs the base onCreate, restores the earlier notifier and then sets the layout. Each
 * setContentView overload then notifies, which reaches onViewChanged; that binds the toolbar views
 * and calls initAcb and initAfterViews. IntentBuilder_ opens the screen, results for request 110
 * go to onResultPlaceOrder, and the no-internet and timeout handlers are posted to the main
 * thread.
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
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlaceorderActivityDelivery_
    extends PlaceorderActivityDelivery
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_; notifyViewChanged on it is the only path here
     * into onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on whichever notifier is current, so it must run between this swap and
        // the restore; if it ran elsewhere, this activity would be registered on another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here goes through the override below, so the toolbar views get bound.
        setContentView(R.layout.activity_placeorder_delivery);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: gives null when the id is absent, and a view of the wrong type only
        // fails at the caller's cast in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call re-runs onViewChanged, so the views are bound again and initAcb and
        // initAfterViews run once more.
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

    /**
     * The overload chosen here fixes which object startForResult uses to launch the screen.
     */
    public static PlaceorderActivityDelivery_.IntentBuilder_ intent(Context context) {
        return new PlaceorderActivityDelivery_.IntentBuilder_(context);
    }

    public static PlaceorderActivityDelivery_.IntentBuilder_ intent(Fragment fragment) {
        return new PlaceorderActivityDelivery_.IntentBuilder_(fragment);
    }

    public static PlaceorderActivityDelivery_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PlaceorderActivityDelivery_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that id; initAcb and initAfterViews run only
        // after both fields are assigned.
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbarTitle));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        initAcb();
        initAfterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; only request code 110 is passed on, and other
        // codes stop at super.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 110:
                onResultPlaceOrder(resultCode, data);
                break;
        }
    }

    @Override
    protected void onNoInternet() {
        // Posts the base handler to the main thread with no delay, so worker threads can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderActivityDelivery_.super.onNoInternet();
            }
        }
        , 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlaceorderActivityDelivery_.super.onTimeout();
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PlaceorderActivityDelivery_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PlaceorderActivityDelivery_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), PlaceorderActivityDelivery_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PlaceorderActivityDelivery_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, then platform fragment, then an Activity context;
            // the result returns to whichever one started the screen.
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
                        // A non-Activity context cannot receive a result, so the screen starts
                        // plainly and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up calls on the starting context.
            return new PostActivityStarter(context);
        }

    }

}
