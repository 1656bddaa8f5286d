/*
 * Extends ItemDeatilActivity with the AndroidAnnotations wiring for the item detail screen.
 * onCreate makes this activity's OnViewChangedNotifier the current one, sets app and the itemStr
 * extra, runs the base onCreate, and then sets the layout. The setContentView overrides fire
 * onViewChanged, which binds the toolbar and price views and calls initAcb and then afterViews.
 * Several base methods are queued onto the main thread instead of running inline, and
 * shakToTalInCart is delayed by 300 ms. The nested IntentBuilder_ builds the launching Intent and
 * carries itemStr under ITEM_STR_EXTRA, the key injectExtras_ reads back.
 */
package com.ralnevo.thepizzacompany.itemDetail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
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

public final class ItemDeatilActivity_
    extends ItemDeatilActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance alone; only listeners registered while it is the current notifier
     * (here, this activity) receive its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String ITEM_STR_EXTRA = "itemStr";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a shared static slot and returns the previous occupant. It must be
        // in place before init_ so the registration there lands on this activity's notifier. It is
        // restored after super.onCreate so later objects do not register with it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so app and itemStr are already set when the base onCreate executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which triggers onViewChanged, so views are bound only
        // after the base onCreate has finished.
        setContentView(R.layout.activity_item_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: an id absent from the layout yields null, and a view of another type
        // fails with ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // Also reached from setIntent, so afterExtras can run more than once per activity.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is installed lets the lookups in onViewChanged find
        // their views.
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

    public static ItemDeatilActivity_.IntentBuilder_ intent(Context context) {
        return new ItemDeatilActivity_.IntentBuilder_(context);
    }

    public static ItemDeatilActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ItemDeatilActivity_.IntentBuilder_(fragment);
    }

    public static ItemDeatilActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ItemDeatilActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when its id is missing from the layout; initAcb and afterViews
        // run only once all four fields are assigned.
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbarTitle));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tvTotalInCart = ((TextView) hasViews.internalFindViewById(R.id.tvTotalInCart));
        tvPriceForMove = ((TextView) hasViews.internalFindViewById(R.id.tvPriceForMove));
        initAcb();
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no itemStr key, the field keeps its previous value, yet afterExtras is
        // still called.
        if (extras_!= null) {
            if (extras_.containsKey(ITEM_STR_EXTRA)) {
                itemStr = extras_.getString(ITEM_STR_EXTRA);
            }
        }
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new Intent so itemStr follows whichever Intent is current.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 110 is routed to onResultPlaceOrder; any other code is handled by the
        // base class alone.
        switch (requestCode) {
            case 110:
                onResultPlaceOrder(resultCode, data);
                break;
        }
    }

    @Override
    protected void onNoInternet() {
        // Queued on the main thread with no delay, so this returns before the base method runs and
        // may be called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the base implementation directly, so this
                // override does not queue itself again.
                ItemDeatilActivity_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemDeatilActivity_.super.onTimeout();
            }
        }, 0L);
    }

    @Override
    protected void reloadTotalInCart() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemDeatilActivity_.super.reloadTotalInCart();
            }
        }, 0L);
    }

    @Override
    protected void reloadTotalInCartWithoutShak() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemDeatilActivity_.super.reloadTotalInCartWithoutShak();
            }
        }, 0L);
    }

    @Override
    public void shakToTalInCart() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The base method runs 300 ms after the call rather than at the next main-thread
                // turn.
                ItemDeatilActivity_.super.shakToTalInCart();
            }
        }, 300L);
    }

    @Override
    public void movePriceToCart(final View v) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ItemDeatilActivity_.super.movePriceToCart(v);
            }
        }, 0L);
    }

    /**
     * Builds Intents that open this activity; extras are attached through typed setters such as
     * itemStr.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ItemDeatilActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ItemDeatilActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Starts from the fragment's host activity but keeps the fragment so the result is
            // delivered to it.
            super(fragment.getActivity(), ItemDeatilActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ItemDeatilActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter is bound to the same context that started the
            // activity.
            return new PostActivityStarter(context);
        }

        public ItemDeatilActivity_.IntentBuilder_ itemStr(String itemStr) {
            // Stores the string under ITEM_STR_EXTRA, the key injectExtras_ checks when the
            // activity reads its Intent.
            return super.extra(ITEM_STR_EXTRA, itemStr);
        }

    }

}
