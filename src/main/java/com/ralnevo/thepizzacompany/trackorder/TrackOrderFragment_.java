/*
 * Subclass that supplies what TrackOrderFragment's annotations declare: view and menu-item
 * binding, the app and REST client, options-menu and activity-result dispatch, and thread routing.
 * onCreate installs its own OnViewChangedNotifier around init_ so that this object registers as
 * listener. After onViewCreated, onViewChanged fills the view fields from the inflated layout and
 * then calls init. Methods marked for the UI thread become zero-delay UiThreadExecutor tasks.
 * Background ones become BackgroundExecutor tasks that pass any throwable to the default
 * uncaught-exception handler, and FragmentBuilder_ creates instances.
 */
package com.ralnevo.thepizzacompany.trackorder;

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

public final class TrackOrderFragment_
    extends TrackOrderFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier this fragment owns; onViewCreated fires it to bind views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; internalFindViewById searches inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lasts only for init_. The previous notifier is put back so
        // registrations made elsewhere go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns no view. attachToRoot is false because the
            // fragment system adds the view to container itself.
            contentView_ = inflater.inflate(R.layout.fragment_track_order, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the layout and every bound view once the view is gone; they are bound again on the
        // next onViewCreated.
        contentView_ = null;
        rv = null;
        tvLoading = null;
        tvEmpty = null;
        tvTotal = null;
        btnPlaceOrder = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so app and server exist before the lifecycle code that
        // follows. The REST client is built with getActivity() at that moment.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        server = new Server_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so view binding and init repeat every time the fragment's view
        // is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rv = hasViews.internalFindViewById(R.id.rv);
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        tvEmpty = hasViews.internalFindViewById(R.id.tvEmpty);
        tvTotal = hasViews.internalFindViewById(R.id.tvTotal);
        btnPlaceOrder = hasViews.internalFindViewById(R.id.btnPlaceOrder);
        // init comes after all five lookups because it uses rv and tvLoading.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_track_odrer, menu);
        // menuDelete stays null until the menu has been built.
        menuDelete = menu.findItem(R.id.menuDelete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh and delete are consumed and return true; other ids go to the superclass.
        boolean z = true;
        switch (item.getItemId()) {
            case R.id.menuRefresh:
                onClickMenuRefresh();
                break;
            case R.id.menuDelete:
                deleteItemFromCart();
                break;
            default:
                z = super.onOptionsItemSelected(item);
                break;
        }
        return z;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, used by both receipt launches, reaches onResult.
        switch (requestCode) {
            case 1:
                onResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Base-class dialog and message helpers are routed the same way, so they may be called
        // from the background methods.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.showMsg(message);
            }
        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.onTimeout();
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final List<OrderHistory> orderHistories) {
        // The list is final so the Runnable can capture it; the superclass method runs inside the
        // task on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.refreshData(orderHistories);
            }
        }, 0L);
    }

    @Override
    protected void onLoadStart() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.onLoadStart();
            }
        }, 0L);
    }

    @Override
    protected void onErrorNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.onErrorNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.onError(msg);
            }
        }, 0L);
    }

    @Override
    protected void onLoadFinish(final boolean isUpdate) {
        // Because loadDataLocal is overridden below, the reload this triggers starts a new
        // background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.onLoadFinish(isUpdate);
            }
        }, 0L);
    }

    @Override
    protected void backToCart() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.backToCart();
            }
        }, 0L);
    }

    @Override
    protected void openCartDetail(final OrderHistory orderHistory) {
        // The receipt launch requested from createCartTmpForReorder's background task is moved
        // back to the UI thread here.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TrackOrderFragment_.super.openCartDetail(orderHistory);
            }
        }, 0L);
    }

    @Override
    public void loadDataLocal() {
        // The superclass body runs on the executor's pool. A throwable there goes to the default
        // uncaught-exception handler instead of vanishing inside the pool.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TrackOrderFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void addOrderItemToCart(final long cardID) {
        // The card id is captured as final for the task; the copy and the following backToCart run
        // off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TrackOrderFragment_.super.addOrderItemToCart(cardID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void createCartTmpForReorder(final OrderHistory orderHistory) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TrackOrderFragment_.super.createCartTmpForReorder(orderHistory);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void calApi() {
        // init and the refresh item therefore return at once while the sync runs in the
        // background.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TrackOrderFragment_.super.calApi();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder that collects fragment arguments through FragmentBuilder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TrackOrderFragment>
    {


        @Override
        public TrackOrderFragment build() {
            // Always builds the subclass, so binding and thread routing apply; the collected args
            // become the fragment arguments.
            TrackOrderFragment_ fragment_ = new TrackOrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
