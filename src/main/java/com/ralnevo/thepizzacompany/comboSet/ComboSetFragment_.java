/*
 * Wires ComboSetFragment into the Android lifecycle. It inflates the layout, finds the views,
 * attaches the click handler, registers the two broadcast receivers, routes activity results by
 * request code, and moves each thread-bound method onto the UI thread or a background executor.
 * The base init runs from onViewChanged, which fires in onViewCreated once the view fields are
 * bound. Instances are made through builder(), which creates this subclass and passes it the
 * arguments.
 */
package com.ralnevo.thepizzacompany.comboSet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.PackageListForDisplay;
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

public final class ComboSetFragment_
    extends ComboSetFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Active from onCreate until onDestroy.
     */
    private final BroadcastReceiver onAction1Receiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ComboSetFragment_.this.onAction1();
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Active only between onResume and onPause.
     */
    private final BroadcastReceiver onAuthenticationChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ComboSetFragment_.this.onAuthenticationChange(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so the listener registration in init_ lands on this
        // fragment's notifier. The previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that app, server and the filter actions are set
        // first.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered on the activity, not through LocalBroadcastManager, using the filter filled
        // in by init_.
        getActivity().registerReceiver(onAction1Receiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup then gives null
        // view fields.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class returned no view, the combo-set layout is inflated instead.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_comboset, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared here. A refreshData post that arrives late relies on its
        // getView() check to skip them.
        rv = null;
        tvLoading = null;
        tvTotal = null;
        btnPlaceOrder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        intentFilter1_.addAction("EXTRA_STATE_AUTHENTICATION");
        intentFilter2_.addAction("EXTRA_STATE_AUTHENTICATION");
        // A new REST client for each fragment, built with the hosting activity.
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tvTotal));
        btnPlaceOrder = ((TextView) hasViews.internalFindViewById(R.id.btnPlaceOrder));
        // The click handler is attached only if the layout has that view.
        if (btnPlaceOrder!= null) {
            btnPlaceOrder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickBtnPlaceOrder();
                }

            });
        }
        // init runs only after all four view fields are set, because it uses rv, tvLoading,
        // tvTotal and btnPlaceOrder.
        init();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate.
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
        // Matches the registration in onResume and runs before super.onPause.
        getActivity().unregisterReceiver(onAuthenticationChangeReceiver_);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 100 is routed to the login result handler.
            case 100:
                onResultLogin(resultCode);
                break;
            case REQ_CHANGE_COMBOSET_ITEM:
                onResultFromChangeCombosetItem(resultCode, data);
                break;
            case REQ_ADD_PIZZA:
                onResultFromAddPizza(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Each UI-thread wrapper posts the base method with an empty id and no delay, so callers
        // on any thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetFragment_.super.showLoadingDialog();
            }

        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetFragment_.super.dismisDialog();
            }

        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetFragment_.super.showMsg(message);
            }

        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetFragment_.super.onNoInternet();
            }

        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetFragment_.super.onTimeout();
            }

        }, 0L);
    }

    @Override
    protected void refreshData(final List<PackageListForDisplay> packageListForDisplays) {
        // Called from loadDataLocal's background thread; the post moves the adapter update onto
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetFragment_.super.refreshData(packageListForDisplays);
            }

        }, 0L);
    }

    @Override
    protected void onFinishToggleSendFavorite(final Response response, final Product item, final ImageView btn) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetFragment_.super.onFinishToggleSendFavorite(response, item, btn);
            }

        }, 0L);
    }

    @Override
    protected void addItemCombosetToCart() {
        // Each background wrapper runs the base method on BackgroundExecutor with an empty id and
        // serial. Any Throwable is handed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ComboSetFragment_.super.addItemCombosetToCart();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loadDataLocal() {
        // Returns at once. packageListForDisplays stays null until the task sets it, and the
        // place-order check relies on that.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ComboSetFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void toggleSendFavorite(final Product item, final ImageView btn) {
        // Runs the network call off the UI thread; the base method then posts its result back
        // through onFinishToggleSendFavorite.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ComboSetFragment_.super.toggleSendFavorite(item, btn);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ComboSetFragment>
    {


        @Override
        public ComboSetFragment build() {
            // build makes this wired subclass and attaches the builder's arguments.
            ComboSetFragment_ fragment_ = new ComboSetFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
