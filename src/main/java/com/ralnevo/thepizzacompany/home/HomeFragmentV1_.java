/*
 * Wires HomeFragmentV1 into the Android lifecycle for AndroidAnnotations: it inflates the layout,
 * binds the views, sets app and server, and calls init once the view exists. Methods marked
 * @UiThread are posted to the main thread and @Background ones run through BackgroundExecutor,
 * with any throwable handed to the default uncaught-exception handler. It holds the activity-level
 * receivers for EXTRA_STATE_AUTHENTICATION, routes screen results by request code, and offers a
 * builder that creates this subclass with arguments.
 */
package com.ralnevo.thepizzacompany.home;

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

public final class HomeFragmentV1_
        extends HomeFragmentV1
        implements HasViews, OnViewChangedListener {

    /**
     * Both filters receive EXTRA_STATE_AUTHENTICATION in init_; the first serves the receiver held
     * from onCreate to onDestroy, the second the one held from onResume to onPause.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * internalFindViewById returns null while this is null, that is before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;
    private final BroadcastReceiver onAction1Receiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFragmentV1_.this.onAction1();
        }
    };
    private final BroadcastReceiver onAuthenticationChangeReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFragmentV1_.this.onAuthenticationChange(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment on whatever notifier is current, so this fragment's
        // notifier is installed first and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered on the activity, not through LocalBroadcastManager, so it gets system-wide
        // broadcasts for this action.
        getActivity().registerReceiver(onAction1Receiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout from the base class is used when it supplies one; otherwise fragment_item is
        // inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view fields keeps the destroyed view tree from being held while the
        // fragment lives on.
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
        // server is created per onCreate with the current activity.
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, which binds the views and then calls init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are found by id in contentView_; a missing id leaves the field null before init
        // uses it.
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        init();
    }

    @Override
    public void onDestroy() {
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
        // Unregistered before the base onPause, matching the registration after the base onResume.
        getActivity().unregisterReceiver(onAuthenticationChangeReceiver_);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_ADD_PIZZA:
                onResultFromAddPizza(resultCode);
                break;
            case REQ_VIEW_DETAIL:
                onResultFromViewDetail(resultCode);
                break;
            // Request code 100 goes to onResultLogin; unknown codes are ignored.
            case 100:
                onResultLogin(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posts the call to the main thread with no delay, so it is safe to call from a background
        // task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentV1_.super.showLoadingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentV1_.super.dismisDialog();
            }
        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentV1_.super.showMsg(message);
            }
        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentV1_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentV1_.super.onTimeout();
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final List<Product> pds) {
        // loadDataLocal calls this from a worker thread; the list update then runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentV1_.super.refreshData(pds);
            }
        }, 0L);
    }

    @Override
    protected void showLoveLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentV1_.super.showLoveLoading();
            }
        }, 0L);
    }

    @Override
    protected void hideLoveLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentV1_.super.hideLoveLoading();
            }
        }, 0L);
    }

    @Override
    protected void onFinishToggleSendFavorite(final Response response, final Product item, final ImageView btn) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentV1_.super.onFinishToggleSendFavorite(response, item, btn);
            }
        }, 0L);
    }

    @Override
    public void loadDataLocal() {
        // Each call queues a new background task, so two quick calls can run two queries at once.
        // A throwable is forwarded to the default uncaught-exception handler instead of being lost
        // on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragmentV1_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void addItemToCart(final Product product) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragmentV1_.super.addItemToCart(product);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void toggleSendFavorite(final Product item, final ImageView btn) {
        // The button was already disabled on the UI thread by toggleFavorite before this task is
        // queued.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragmentV1_.super.toggleSendFavorite(item, btn);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * build creates HomeFragmentV1_, not the base class, so the annotation behaviour applies, and
     * attaches the collected arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HomeFragmentV1> {

        @Override
        public HomeFragmentV1 build() {
            HomeFragmentV1_ fragment_ = new HomeFragmentV1_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
