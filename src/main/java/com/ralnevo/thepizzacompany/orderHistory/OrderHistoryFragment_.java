/*
 * Supplies the annotation-driven behaviour of OrderHistoryFragment. onCreate sets app and server.
 * onCreateView inflates the layout. Once the view exists, onViewChanged binds the view fields and
 * calls init. It also inflates the options menu and routes menu clicks and activity results to the
 * superclass handlers. Methods run on the UI thread are overridden to post the superclass call
 * through UiThreadExecutor, and background ones to hand it to BackgroundExecutor, so either can be
 * called from any thread. builder() returns a FragmentBuilder_ whose build creates this subclass
 * with the collected arguments.
 */
package com.ralnevo.thepizzacompany.orderHistory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.OrderHistory;
import com.ralnevo.thepizzacompany.server.Server_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderHistoryFragment_
    extends OrderHistoryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Filled in during onCreate and fired from onViewCreated to trigger view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public OrderHistoryFragment_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in init_ attach this fragment to its
        // own notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside that window
        // yield null.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_order_history when the superclass gives no view;
        // attachToRoot is false because the fragment manager adds the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_order_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references stops the fragment holding a destroyed hierarchy;
        // onViewChanged binds them again for the next view.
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
        // Created once per onCreate with the current activity, before any view exists.
        server = new Server_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged and so to init, which means every new view, including one rebuilt
        // from the back stack, starts callApi again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvLoading = ((View) hasViews.internalFindViewById(R.id.tvLoading));
        tvEmpty = ((View) hasViews.internalFindViewById(R.id.tvEmpty));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tvTotal));
        btnPlaceOrder = ((View) hasViews.internalFindViewById(R.id.btnPlaceOrder));
        // init must come after the assignments because it uses rv and tvLoading.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_order_history, menu);
        // menuDelete is bound before the superclass sees the menu.
        menuDelete = menu.findItem(R.id.menuDelete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean _handled;
        switch (item.getItemId()) {
            // The delete item goes to deleteItemFromCart; every other id is left to the
            // superclass.
            case R.id.menuDelete:
                deleteItemFromCart();
                _handled = true;
                break;
            default:
                _handled = super.onOptionsItemSelected(item);
                break;
        }
        return _handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1, used by openCartDetail, is forwarded; other codes get only the
            // superclass handling.
            case  1 :
                onResult(resultCode);
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posts the superclass call to the main thread with no delay; the same pattern is repeated
        // for each UI-thread method below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.showLoadingDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.dismisDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.showMsg(message);
            }

        }
        , 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.onNoInternet();
            }

        }
        , 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.onTimeout();
            }

        }
        , 0L);
    }

    @Override
    protected void refreshData(final List<OrderHistory> orderHistories) {
        // orderHistories is final so the posted Runnable can capture it; the adapter update then
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.refreshData(orderHistories);
            }

        }
        , 0L);
    }

    @Override
    protected void onLoadStart() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.onLoadStart();
            }

        }
        , 0L);
    }

    @Override
    protected void onErrorNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.onErrorNoInternet();
            }

        }
        , 0L);
    }

    @Override
    protected void onError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.onError(msg);
            }

        }
        , 0L);
    }

    @Override
    protected void onLoadFinish(final boolean isUpdate) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.onLoadFinish(isUpdate);
            }

        }
        , 0L);
    }

    @Override
    protected void backToCart() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.backToCart();
            }

        }
        , 0L);
    }

    @Override
    protected void openCartDetail(final OrderHistory orderHistory) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderHistoryFragment_.super.openCartDetail(orderHistory);
            }

        }
        , 0L);
    }

    @Override
    public void loadDataLocal() {
        // Runs the superclass query on a background thread with an empty id and serial and no
        // delay. A Throwable goes to the default uncaught-exception handler rather than being
        // dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    OrderHistoryFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void addOrderItemToCart(final long cardID) {
        // cardID is final so the task can capture it; the copy into the cart runs off the main
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    OrderHistoryFragment_.super.addOrderItemToCart(cardID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void callApi() {
        // The network request and local SQL run off the main thread; errors are passed to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    OrderHistoryFragment_.super.callApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<OrderHistoryFragment_.FragmentBuilder_ , OrderHistoryFragment>
    {


        @Override
        public OrderHistoryFragment build() {
            // Creates this subclass so the annotation behaviour is present, and gives it the
            // builder's arguments.
            OrderHistoryFragment_ fragment_ = new OrderHistoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
