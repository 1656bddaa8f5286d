/*
 * Shows the shopping cart screen by subclassing CartFragment and supplying its view lookup,
 * lifecycle wiring and thread switching. onCreate registers this fragment with its own
 * OnViewChangedNotifier, and onCreateView/onViewCreated then inflate the layout and fire that
 * notifier. The notifier calls back into onViewChanged, which binds the cart views and click
 * handlers before calling init(). UI-updating methods of the superclass are re-posted to the main
 * thread, and cart loading and saving methods are moved to background tasks. onDestroyView drops
 * the root view and every bound widget.
 */
package com.ralnevo.thepizzacompany.cart;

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
import com.ralnevo.thepizzacompany.db.CartItem;
import com.melnykov.fab.FloatingActionButton;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Created through builder() so that the wiring below runs; each override delegates to the
 * CartFragment method of the same name.
 */
public final class CartFragment_
    extends CartFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView and cleared in onDestroyView; internalFindViewById
     * returns null while this is null, so lookups before the view exists or after it is destroyed
     * yield null.
     */
    private View contentView_;
    /**
     * Per-instance notifier; onViewCreated uses it to deliver onViewChanged to this fragment only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's own while init_ registers the
        // listener, then restored, so the registration lands in onViewChangedNotifier_ and not in
        // whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so app and the options-menu flag are already set when
        // the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast to the caller's expected type; a wrong view type fails with
        // ClassCastException at the caller's assignment.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence; fragment_cart is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_cart, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view hierarchy is destroyed, every widget reference is cleared so none
        // outlives it; they are rebound in onViewChanged when a new view is created.
        contentView_ = null;
        btnPlaceOrder = null;
        tvTotal = null;
        rv = null;
        tvLoading = null;
        btnAdd = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // Required for onCreateOptionsMenu and onOptionsItemSelected below to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has seen the view, and triggers onViewChanged on this fragment
        // through the notifier registered in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnPlaceOrder = ((TextView) hasViews.internalFindViewById(R.id.btnPlaceOrder));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tvTotal));
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvLoading = ((TextView) hasViews.internalFindViewById(R.id.tvLoading));
        btnAdd = ((FloatingActionButton) hasViews.internalFindViewById(R.id.btnAdd));
        if (tvTotal!= null) {
            tvTotal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickTvTotal();
                }

            }
            );
        }
        if (btnPlaceOrder!= null) {
            btnPlaceOrder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickBtnPlaceOrder();
                }

            }
            );
        }
        if (btnAdd!= null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickBtnAdd();
                }

            }
            );
        }
        // Called last so the superclass's init() sees every widget already bound and every click
        // handler attached.
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cart, menu);
        // Kept in a field so the superclass can change the delete item after the menu exists; it
        // stays null until the menu is created.
        menuDelete = menu.findItem(R.id.menuDelete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The delete item is fully handled here and reports true; any other item is left to
            // the superclass.
            case R.id.menuDelete:
                deleteItemFromCart();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code: 100 to resultLogin, 110 to onResultPlaceOrder, 111
        // to onResultFromEditPizza, 112 to onResultFromEditComboset; other codes are ignored after
        // the superclass call.
        switch (requestCode) {
            case 100:
                resultLogin(resultCode);
                break;
            case 110:
                onResultPlaceOrder(resultCode, data);
                break;
            case 111:
                onResultFromEditPizza(resultCode, data);
                break;
            case 112:
                onResultFromEditComboset(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CartFragment>
    {


        @Override
        public CartFragment build() {
            // The arguments collected by the builder are attached before the fragment is returned,
            // so they survive recreation of the fragment.
            CartFragment_ fragment_ = new CartFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    protected void showLoadingDialog() {
        // Like the wrappers below, this posts the superclass call to the main thread with no
        // delay, so background tasks may call it to touch the UI.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CartFragment_ .super.showLoadingDialog();
            }
        }
        , 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CartFragment_ .super.dismisDialog();
            }
        }
        , 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CartFragment_ .super.showMsg(message);
            }
        }
        , 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CartFragment_ .super.onNoInternet();
            }
        }
        , 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CartFragment_ .super.onTimeout();
            }
        }
        , 0L);
    }

    @Override
    protected void refreshTotalInCart(final float total) {
        // The superclass call is posted from inside another posted task, so it happens two
        // main-thread hops after this call; total is captured as final for the inner task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        CartFragment_ .super.refreshTotalInCart(total);
                    }
                }
                , 0L);
            }
        }
        , 0L);
    }

    @Override
    protected void animTotalInCart() {
        // Same two-hop posting as refreshTotalInCart, with no delay on either hop.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        CartFragment_ .super.animTotalInCart();
                    }
                }
                , 0L);
            }
        }
        , 0L);
    }

    @Override
    protected void animTotalInCartDelayed() {
        // The outer task waits 300 ms and then schedules the inner one 500 ms later, so the
        // superclass animation starts at least 800 ms after this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        CartFragment_ .super.animTotalInCartDelayed();
                    }
                }
                , 500L);
            }
        }
        , 300L);
    }

    @Override
    protected void refreshData(final List<CartItem> productInCarts) {
        // productInCarts is handed to the superclass as it is; the list is not copied before the
        // main thread uses it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CartFragment_ .super.refreshData(productInCarts);
            }
        }
        , 0L);
    }

    @Override
    protected void backToMenu() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CartFragment_ .super.backToMenu();
            }
        }
        , 0L);
    }

    @Override
    protected void reloadTotalInCart() {
        // A background task whose only job is to submit a second background task that does the
        // reload, so the superclass method runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                        @Override
                        public void execute() {
                            try {
                                CartFragment_ .super.reloadTotalInCart();
                            } catch (Throwable throwable) {
                                // Errors are passed to the default uncaught-exception handler of
                                // the worker thread, so a failed reload is reported there instead
                                // of being swallowed by the executor.
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                            }
                        }
                    }
                    );
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
        );
    }

    @Override
    public void loadDataLocal() {
        // The superclass's local data load runs on a background thread; any failure goes to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CartFragment_ .super.loadDataLocal();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
        );
    }

    @Override
    protected void addOrderItemToCart(final long cartId, final Runnable runnableAfterDone) {
        // cartId and runnableAfterDone are passed unchanged to the superclass on a background
        // thread; when, and on which thread, runnableAfterDone runs is up to the superclass.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CartFragment_ .super.addOrderItemToCart(cartId, runnableAfterDone);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
        );
    }

}
