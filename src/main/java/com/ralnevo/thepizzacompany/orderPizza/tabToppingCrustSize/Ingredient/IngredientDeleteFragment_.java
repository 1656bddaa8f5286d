/*
 * Extends IngredientDeleteFragment to bind its views, inject the app instance, add an options menu
 * and route selected methods to the right thread. onCreate registers the fragment with a private
 * notifier. onCreateView keeps the root view, and onViewCreated fires the notifier so
 * onViewChanged can look up rv and tvLoading and then call init. Dialog, message, error, refresh
 * and navigation methods are posted to the UI thread, while loading data, recounting the cart and
 * adding an order item run on a background executor. FragmentBuilder_ creates instances of this
 * subclass with their arguments attached.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.PizzaIngredient;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IngredientDeleteFragment_
    extends IngredientDeleteFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is active only while init_ registers this fragment; the previous
        // notifier is restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This runs before super.onCreate, so app and the options-menu flag are in place when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go through contentView_ only, so this returns null before onCreateView and after
        // onDestroyView.
        return ((contentView_ == null) ? null :((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class takes priority. The layout is inflated only when that
        // view is null, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ingredient, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root and the bound views means a later lookup returns null instead of
        // reaching a destroyed hierarchy, and the views can be collected while the fragment
        // instance lives on.
        super.onDestroyView();
        contentView_ = null;
        rv = null;
        tvLoading = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // Without this flag the system would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after super.onViewCreated, so the base class has already seen the
        // view before init runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvLoading = ((TextView) hasViews.internalFindViewById(R.id.tvLoading));
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu_cart entries are added to the host's menu before the base class gets its turn.
        inflater.inflate(R.menu.menu_cart, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void showLoadingDialog() {
        // The base call is posted to the UI thread with no delay, so a background task can ask for
        // the dialog without touching views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IngredientDeleteFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IngredientDeleteFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    @Override
    protected void showMsg(final String msg) {
        // msg is final so the posted Runnable can capture it; the same string reaches the base
        // method when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IngredientDeleteFragment_.super.showMsg(msg);
            }
        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IngredientDeleteFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IngredientDeleteFragment_.super.onTimeout();
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final List<PizzaIngredient> pizzaIngredients) {
        // The list is captured by reference, so the base refreshData sees the list object as it is
        // when the posted task runs, not a snapshot taken at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IngredientDeleteFragment_.super.refreshData(pizzaIngredients);
            }
        }, 0L);
    }

    @Override
    protected void backToMenu() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                IngredientDeleteFragment_.super.backToMenu();
            }
        }, 0L);
    }

    @Override
    public void loadDataLocal() {
        // This returns to the caller at once while the base loadDataLocal runs off the UI thread.
        // Any Throwable is handed to the default uncaught-exception handler, as if it had escaped
        // the thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IngredientDeleteFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void reloadTotalInCart() {
        // The same background dispatch and error forwarding apply as in loadDataLocal.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IngredientDeleteFragment_.super.reloadTotalInCart();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void addOrderItemToCart(final long cartId, final Runnable runnableAfterDone) {
        // cartId and runnableAfterDone are final so the task can capture them; both reach the base
        // method unchanged on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    IngredientDeleteFragment_.super.addOrderItemToCart(cartId, runnableAfterDone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<IngredientDeleteFragment_.FragmentBuilder_, IngredientDeleteFragment>
    {
        @Override
        public IngredientDeleteFragment build() {
            // This builds the subclass, not the plain base class, so the returned fragment gets
            // view binding, the menu and thread dispatch. The args bundle collected by the builder
            // becomes its arguments.
            IngredientDeleteFragment_ fragment_ = new IngredientDeleteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
