/*
 * Wires the annotated fragment into the Android lifecycle. It injects the app and the REST client,
 * binds the views once they exist and then calls init, registers the two authentication receivers,
 * dispatches activity results by request code, and moves the background and UI-thread methods onto
 * their executors. The order matters: onCreate registers this object as the view-change listener,
 * onViewCreated fires it, and onViewChanged binds rv and tvLoading before init runs.
 * FragmentBuilder_ creates instances with arguments.
 */
package com.ralnevo.thepizzacompany.comboSet.comboSetItem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.PackageItemForDisplay;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.server.Server_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComboSetItemFragment_
    extends ComboSetItemFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier only around init_, so registerOnViewChangedListener
        // attaches here. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. It uses getActivity, so the fragment must be
        // attached when onCreate runs.
        getActivity().registerReceiver(onAction1Receiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then find
        // nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only if super returns null, and it is not attached to
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_comboset_item, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // rv and tvLoading stay null from here until the next onViewChanged, so UI code that runs
        // late must check for that first.
        rv = null;
        tvLoading = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // Both filters listen for the same action. intentFilter1_ backs the create/destroy
        // receiver and intentFilter2_ the resume/pause one.
        intentFilter1_.addAction("EXTRA_STATE_AUTHENTICATION");
        intentFilter2_.addAction("EXTRA_STATE_AUTHENTICATION");
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so view binding and init run after onCreateView and again each
        // time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ComboSetItemFragment_.FragmentBuilder_ builder() {
        return new ComboSetItemFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        // init dereferences rv and tvLoading, so it runs only after both are looked up.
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
        // Balanced by the unregister in onPause, so this receiver is active only while the
        // fragment is resumed.
        getActivity().registerReceiver(onAuthenticationChangeReceiver_, intentFilter2_);
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(onAuthenticationChangeReceiver_);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first. Code 100 then goes to the login handler and 101 to the pizza handler;
        // other codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100 :
                onResultLogin(resultCode);
                break;
            case 101 :
                onResultFromAddPizza(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // This override and the ones below post the base implementation to the UI thread with no
        // delay, so background code can call them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetItemFragment_.super.showLoadingDialog();
            }

        }
        , 0);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetItemFragment_.super.dismisDialog();
            }

        }
        , 0);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetItemFragment_.super.showMsg(message);
            }

        }
        , 0);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetItemFragment_.super.onNoInternet();
            }

        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetItemFragment_.super.onTimeout();
            }

        }
        , 0);
    }

    /**
     * Because the base call is posted, the view may be destroyed before it runs; that is why
     * refreshData checks getView.
     */
    @Override
    protected void refreshData(final List<PackageItemForDisplay> packageItemForDisplays) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComboSetItemFragment_.super.refreshData(packageItemForDisplays);
            }

        }
        , 0);
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onAction1Receiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ComboSetItemFragment_.this.onAction1();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onAuthenticationChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ComboSetItemFragment_.this.onAuthenticationChange(intent);
        }

    }
    ;

    @Override
    public void loadDataLocal() {
        // Runs the base query on BackgroundExecutor with no delay. Any throwable goes to the
        // default uncaught handler rather than being dropped silently.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ComboSetItemFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void addItemToCart(final Product product) {
        // Same pattern as loadDataLocal, with the product captured for the background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ComboSetItemFragment_.super.addItemToCart(product);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ComboSetItemFragment_.FragmentBuilder_, ComboSetItemFragment>
    {


        @Override
        public ComboSetItemFragment build() {
            // Builds the subclass so the lifecycle wiring is present, with whatever arguments were
            // put on the builder.
            ComboSetItemFragment_ fragment_ = new ComboSetItemFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
