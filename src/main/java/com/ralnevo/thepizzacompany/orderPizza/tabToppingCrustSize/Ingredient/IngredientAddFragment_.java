/*
 * Extends IngredientAddFragment with view lookup and thread dispatch. onCreate registers this
 * instance on its own OnViewChangedNotifier, and onViewCreated fires that notifier so that
 * onViewChanged can bind rv and tvLoading and then call init. The UI-facing overrides queue the
 * superclass call on the main thread through UiThreadExecutor. loadDataLocal, reloadTotalInCart
 * and addOrderItemToCart instead run the superclass call as a BackgroundExecutor task. Instances
 * are obtained through the nested FragmentBuilder_, which is how TabIngredientFragment's pager
 * creates this tab.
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

public final class IngredientAddFragment_
    extends IngredientAddFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; onViewCreated fires it, and the listener registered in init_ then
     * binds the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view searched by internalFindViewById; it is null before onCreateView and after
     * onDestroyView, so lookups then return null instead of throwing.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener inside init_ attaches
        // this object to its own notifier; the previous notifier is restored afterwards, so the
        // swap lasts only for this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null) ? null :((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view; fragment_ingredient is inflated
        // only when it returns null, with attachToRoot false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ingredient, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets a fragment that outlives its view stop holding a
        // destroyed hierarchy; rv and tvLoading are bound again in onViewChanged when a new view
        // is created.
        contentView_ = null;
        rv = null;
        tvLoading = null;
    }

    /**
     * Runs before super.onCreate; enabling the options menu here is what makes onCreateOptionsMenu
     * below get called.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass has handled the view, so init runs with the views already
        // looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups come before init so that init sees the bound fields; a missing id leaves
        // the field null.
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvLoading = ((TextView) hasViews.internalFindViewById(R.id.tvLoading));
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_cart is inflated into the menu before the superclass adds its own items.
        inflater.inflate(R.menu.menu_cart, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Each override from here through refreshToTotalAmount wraps the superclass call in a Runnable
     * queued on the main thread with zero delay, so the caller returns without waiting, and the
     * background tasks further down can call these methods.
     */
    @Override
    protected void showLoadingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IngredientAddFragment_.super.showLoadingDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IngredientAddFragment_.super.dismisDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IngredientAddFragment_.super.showMsg(msg);
            }

        }
        , 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IngredientAddFragment_.super.onNoInternet();
            }

        }
        , 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IngredientAddFragment_.super.onTimeout();
            }

        }
        , 0L);
    }

    /**
     * The list reference is captured rather than copied, so changes made to the list before the
     * queued call runs are visible to it.
     */
    @Override
    protected void refreshData(List<PizzaIngredient> pizzaIngredients) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IngredientAddFragment_.super.refreshData(pizzaIngredients);
            }

        }
        , 0L);
    }

    @Override
    protected void backToMenu() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IngredientAddFragment_.super.backToMenu();
            }

        }
        , 0L);
    }

    @Override
    protected void refreshToTotalAmount() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IngredientAddFragment_.super.refreshToTotalAmount();
            }

        }
        , 0L);
    }

    @Override
    public void loadDataLocal() {
        // The superclass work runs on a BackgroundExecutor thread with no delay, and the caller
        // does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    IngredientAddFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler, so a
                    // failure in the pool thread is reported there rather than silently lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void reloadTotalInCart() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    IngredientAddFragment_.super.reloadTotalInCart();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void addOrderItemToCart(final long orderId, final Runnable runnableAfterDone) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // runnableAfterDone is passed through unchanged, so whatever it does runs on
                    // this background thread unless the superclass moves it elsewhere.
                    IngredientAddFragment_.super.addOrderItemToCart(orderId, runnableAfterDone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<IngredientAddFragment_.FragmentBuilder_, IngredientAddFragment>
    {


        @Override
        public IngredientAddFragment build() {
            // Building this subclass rather than the base class is what turns on the view binding
            // and thread dispatch above; args are the arguments collected by FragmentBuilder.
            IngredientAddFragment_ fragment_ = new IngredientAddFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
