/*
 * Subclass that connects NotificationFragment to the AndroidAnnotations runtime: it injects the
 * app and Server instances, inflates and binds views, and sends annotated methods to the right
 * threads. onCreate registers this object as the view-change listener on its own notifier.
 * onCreateView then inflates the layout if the parent returns none, and onViewCreated fires
 * onViewChanged, which looks up each view by id and then calls init. The refreshData and dialog or
 * message overrides post to the UI thread, and loadDataFromServer posts to the background
 * executor, so callers may use them from any thread.
 */
package com.ralnevo.thepizzacompany.notification;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.Notification;
import com.ralnevo.thepizzacompany.server.Server_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationFragment_ extends NotificationFragment implements HasViews, OnViewChangedListener {

    /**
     * Owned by this fragment; it delivers the single onViewChanged callback once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration inside init_ goes to it, then
        // restores the previous notifier so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView_ is cleared.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept if it returned one; otherwise the layout is inflated without
        // attaching, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_notification_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference once the view is gone; onViewChanged binds them again when a
        // new view is created.
        contentView_ = null;
        rv = null;
        tvLoading = null;
        tvEmpty = null;
        tvTotal = null;
        btnPlaceOrder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // A fresh REST client is built from the activity each time the fragment is created.
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the chain of onViewChanged, then view lookups, then init, once for each view
        // creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null.
        rv = hasViews.internalFindViewById(R.id.rv);
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        tvEmpty = hasViews.internalFindViewById(R.id.tvEmpty);
        tvTotal = hasViews.internalFindViewById(R.id.tvTotal);
        btnPlaceOrder = hasViews.internalFindViewById(R.id.btnPlaceOrder);
        // Called only after every view field is bound, and called again whenever the view is
        // recreated.
        init();
    }

    @Override
    protected void showLoadingDialog() {
        // Posts the parent call to the main thread with no delay and an empty id.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationFragment_.super.showMsg(message);
            }
        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationFragment_.super.onTimeout();
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final List<Notification> notifications) {
        // The parameter is final so the runnable can capture it and pass it to the parent on the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NotificationFragment_.super.refreshData(notifications);
            }
        }, 0L);
    }

    @Override
    public void loadDataFromServer() {
        // Queues the parent's blocking server call on the background executor with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NotificationFragment_.super.loadDataFromServer();
                } catch (Throwable e) {
                    // Any Throwable from the load is handed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NotificationFragment> {

        @Override
        public NotificationFragment build() {
            // The builder's accumulated arguments are attached to the new subclass instance it
            // returns.
            NotificationFragment_ fragment_ = new NotificationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
