/*
 * Extends ItemFragment to bind its views, register its broadcast receivers and choose the thread
 * each method runs on. Creation runs init_, which sets up the app, the server and the intent
 * filters. When the view is created, the view-changed notifier finds rv, tvLoading and
 * swipeRefreshLayout and then calls init(). Dialog, message, refresh and result callbacks are
 * posted to the UI thread. Local loading, cart adds and favourite toggling run on
 * BackgroundExecutor. FragmentBuilder_ creates instances of this subclass so that this wiring is
 * always in place.
 */
package com.ralnevo.thepizzacompany.item;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemFragment_
    extends ItemFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects view-binding listeners for this fragment only; init_ registers the fragment here
     * while onCreate has it swapped in as the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it calls onAction1 for each
     * matching broadcast during the fragment's whole life.
     */
    private final BroadcastReceiver onAction1Receiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onAction1();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Registered only between onResume and onPause. init_ gives both filters the same action, so
     * while resumed one broadcast triggers both onAction1 and onAuthenticationChange.
     */
    private final BroadcastReceiver onAuthenticationChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onAuthenticationChange(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes registerOnViewChangedListener in init_ attach to this
        // fragment's own notifier. The previous one is restored at the end so that other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that app, server and the filter actions are already set
        // when the base onCreate runs and when the receiver is registered just below.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(onAction1Receiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // This is null before onCreateView and again after onDestroyView, so lookups outside that
        // window return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the base class supplies no view. attachToRoot is false because the
            // fragment framework adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the fragment from holding the destroyed view hierarchy;
        // a new view binds them again through onViewChanged.
        contentView_ = null;
        rv = null;
        tvLoading = null;
        swipeRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        intentFilter1_.addAction("EXTRA_STATE_AUTHENTICATION");
        intentFilter2_.addAction("EXTRA_STATE_AUTHENTICATION");
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and runs init() each time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ItemFragment_.FragmentBuilder_ builder() {
        return new ItemFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        // init() is called only after all three views are assigned, so it can use them safely.
        init();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(onAction1Receiver_);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(onAuthenticationChangeReceiver_, intentFilter2_);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors the registration after super.onResume.
        getActivity().unregisterReceiver(onAuthenticationChangeReceiver_);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes by request code: 101 goes to onResultFromAddPizza, 2 to onResultFromViewDetail
        // and 100 to onResultLogin. Any other code is handled only by the base class.
        switch (requestCode) {
            case  101:
                onResultFromAddPizza(resultCode);
                break;
            case  2:
                onResultFromViewDetail(resultCode);
                break;
            case  100:
                onResultLogin(resultCode);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ItemFragment_.FragmentBuilder_, ItemFragment>
    {


        @Override
        public ItemFragment build() {
            // Builds this subclass rather than ItemFragment so that callers get the binding and
            // threading set up here, along with the builder's arguments.
            ItemFragment_ fragment_ = new ItemFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    protected void showLoadingDialog() {
        // Posts the base implementation to the UI thread with no delay, so a caller on any thread
        // gets the UI change there. The callbacks below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemFragment_.super.showLoadingDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemFragment_.super.dismisDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemFragment_.super.showMsg(message);
            }

        }
        , 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemFragment_.super.onNoInternet();
            }

        }
        , 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemFragment_.super.onTimeout();
            }

        }
        , 0L);
    }

    @Override
    protected void refreshData(final List<Product> products) {
        // products is captured as a final reference and handed to the base method when the posted
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemFragment_.super.refreshData(products);
            }

        }
        , 0L);
    }

    @Override
    protected void onFailedLoad(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemFragment_.super.onFailedLoad(msg);
            }

        }
        , 0L);
    }

    @Override
    protected void onFinishToggleSendFavorite(final Response response, final Product item, final ImageView btn) {
        // The response, item and button are captured and passed unchanged to the base method on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ItemFragment_.super.onFinishToggleSendFavorite(response, item, btn);
            }

        }
        , 0L);
    }

    @Override
    public void loadDataLocal() {
        // Returns at once and runs the base loading on a background thread. Any Throwable goes to
        // the default uncaught exception handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ItemFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void addItemToCart(final Product product) {
        // Runs the base cart insert off the UI thread, with the same exception handling as
        // loadDataLocal.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ItemFragment_.super.addItemToCart(product);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void toggleSendFavorite(final Product item, final ImageView btn) {
        // btn is passed through to the background task; the UI-thread onFinishToggleSendFavorite
        // above takes the same button.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ItemFragment_.super.toggleSendFavorite(item, btn);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
