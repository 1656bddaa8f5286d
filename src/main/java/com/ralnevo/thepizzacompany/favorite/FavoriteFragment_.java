/*
 * Extends FavoriteFragment with AndroidAnnotations lifecycle wiring. It sets app and server,
 * inflates fragment_item when the parent returns no view, binds rv, tvLoading and
 * swipeRefreshLayout, and then calls init(). Two broadcast receivers listen for the same
 * EXTRA_STATE_AUTHENTICATION action over different lifetimes: one from onCreate to onDestroy, the
 * other from onResume to onPause. Screen methods such as refreshData and showLoading are queued on
 * the main thread, while loadDataLocal, addItemToCart and toggleSendFavorite run on
 * BackgroundExecutor. This lets FavoriteFragment.loadDataLocal query the database off the main
 * thread and still update the list.
 */
package com.ralnevo.thepizzacompany.favorite;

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

public final class FavoriteFragment_ extends FavoriteFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Private notifier that holds this fragment's view listener from onCreate and is fired in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Each receiver has its own filter, and init_ adds the same single action to both.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private View contentView_;
    /**
     * Registered for the whole span from onCreate to onDestroy, so it receives the broadcast even
     * while paused. It calls onAction1 without reading the intent.
     */
    private final BroadcastReceiver onAction1Receiver_ = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent)
        {
            onAction1();
        }

    }
;
    /**
     * Registered only while resumed. It passes the received intent to onAuthenticationChange.
     */
    private final BroadcastReceiver onAuthenticationChangeReceiver_ = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent)
        {
            onAuthenticationChange(intent);
        }

    }
;

    public FavoriteFragment_()
    {
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // Lookups return null before onCreateView and after onDestroyView, when contentView_ is
        // null.
        if(contentView_ == null)
            return null;
        else
            return (T)contentView_.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this fragment's notifier so init_ registers with it. The previous notifier is
        // restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must come first: it adds the action to intentFilter1_ before the receiver is
        // registered with that filter, and it sets app and server before the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(onAction1Receiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The parent's view wins. fragment_item is inflated only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.fragment_item, container, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops the root and the three bound views so the detached hierarchy is not kept.
        // onViewChanged binds them again for the next view.
        contentView_ = null;
        rv = null;
        tvLoading = null;
        swipeRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // Both filters match only this one action string.
        intentFilter1_.addAction("EXTRA_STATE_AUTHENTICATION");
        intentFilter2_.addAction("EXTRA_STATE_AUTHENTICATION");
        server = new Server_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding and init() run only after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews)
    {
        rv = (RecyclerView)hasViews.internalFindViewById(R.id.rv);
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        swipeRefreshLayout = (SwipeRefreshLayout)hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        // init() is called after rv, tvLoading and swipeRefreshLayout are bound. Any of them is
        // null if its id is absent from the layout.
        init();
    }

    public void onDestroy()
    {
        // Unregistered before the parent's onDestroy, pairing with the registration in onCreate.
        getActivity().unregisterReceiver(onAction1Receiver_);
        super.onDestroy();
    }

    public void onResume()
    {
        super.onResume();
        // Registered after the parent's onResume and removed before the parent's onPause. Each
        // resume therefore adds exactly one registration, and the matching pause removes it.
        getActivity().registerReceiver(onAuthenticationChangeReceiver_, intentFilter2_);
    }

    public void onPause()
    {
        getActivity().unregisterReceiver(onAuthenticationChangeReceiver_);
        super.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The parent handles the result first. Request codes other than the three below get no
        // further handling here.
        switch(requestCode)
        {
            case 2:
                onResultFromViewDetail(resultCode);
                break;
            case 100:
                onResultLogin(resultCode);
                break;
            case 101:
                onResultFromAddPizza(resultCode);
                break;
            default:
                break;
        }
    }

    protected void showLoadingDialog()
    {
        // Queues the parent's method on the main thread with zero delay. It runs when the queued
        // task runs, not inline.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    FavoriteFragment_.super.showLoadingDialog();
            }
        }
, 0L);
    }

    protected void dismisDialog()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    FavoriteFragment_.super.dismisDialog();
            }
        }
, 0L);
    }

    protected void showMsg(final String message)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    FavoriteFragment_.super.showMsg(message);
            }
        }
, 0L);
    }

    protected void onNoInternet()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    FavoriteFragment_.super.onNoInternet();
            }
        }
, 0L);
    }

    protected void onTimeout()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    FavoriteFragment_.super.onTimeout();
            }
        }
, 0L);
    }

    /**
     * Because this is queued, FavoriteFragment.loadDataLocal can call it from its background
     * thread. An empty list is passed through unchanged.
     */
    protected void refreshData(final List<Product> products)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    FavoriteFragment_.super.refreshData(products);
            }
        }
, 0L);
    }

    protected void onFailedLoad(final String msg)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    FavoriteFragment_.super.onFailedLoad(msg);
            }
        }
, 0L);
    }

    /**
     * The result, product and button are captured together and handed to the parent when the task
     * runs on the main thread.
     */
    protected void onFinishToggleSendFavorite(final Response result, final Product item, final ImageView btn)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    FavoriteFragment_.super.onFinishToggleSendFavorite(result, item, btn);
            }
        }
, 0L);
    }

    /**
     * Queued as well, so the tvLoading change in FavoriteFragment happens on the main thread.
     * Since loadDataLocal calls it before refreshData, its task is queued ahead of refreshData's.
     */
    protected void showLoading()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
    FavoriteFragment_.super.showLoading();
            }
        }
, 0L);
    }

    /**
     * FavoriteFragment.loadDataLocal runs here on a background thread, which keeps its SugarRecord
     * query off the main thread. Any Throwable is passed to the default uncaught-exception
     * handler.
     */
    public void loadDataLocal()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try {
                    FavoriteFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    /**
     * Returns immediately. The product is used when the background task runs.
     */
    protected void addItemToCart(final Product product)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try {
                    FavoriteFragment_.super.addItemToCart(product);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    /**
     * Runs the parent's toggle on a background thread. The button reference is only passed along
     * here.
     */
    protected void toggleSendFavorite(final Product item, final ImageView btn)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try {
                    FavoriteFragment_.super.toggleSendFavorite(item, btn);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }



    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FavoriteFragment>
    {

        public FavoriteFragment build()
        {
            // Builds this subclass so the lifecycle wiring applies, sets the builder's arguments
            // on it, and returns it as the parent type.
            FavoriteFragment_ fragment_ = new FavoriteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
