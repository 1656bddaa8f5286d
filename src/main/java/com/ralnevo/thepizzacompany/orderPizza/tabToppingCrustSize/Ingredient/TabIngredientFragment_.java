/*
 * Extends TabIngredientFragment to bind its views, attach click handlers and run selected calls on
 * the right thread. onCreate installs this instance's OnViewChangedNotifier so init_ can register
 * the fragment and set app. Once onCreateView has produced the content view, onViewCreated fires
 * the notifier, which calls onViewChanged to look up the views by id and then call init().
 * UI-facing methods are re-posted through UiThreadExecutor, and reloadTotalInCart runs through
 * BackgroundExecutor; each ends in the superclass method. onDestroyView drops every view
 * reference.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabIngredientFragment_ extends TabIngredientFragment implements HasViews, OnViewChangedListener {
    /**
     * Root view returned by onCreateView. internalFindViewById searches only inside it and returns
     * null while it is null, for example before onCreateView or after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TabIngredientFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that the registration inside init_ lands on this
        // fragment's notifier. The previous one is restored afterwards so that registrations made
        // elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // init_ runs before super.onCreate, so app is already set when the superclass onCreate
        // executes.
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.contentView_ == null?null:this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority. fragment_tab_ingredient is inflated only when
        // that returns null, and it is not attached to the container because the fragment manager
        // attaches it.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_tab_ingredient, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after super.onDestroyView stops the fragment from holding the old
        // hierarchy; onViewChanged binds them again when a new view is created.
        this.contentView_ = null;
        this.btnPlaceOrder = null;
        this.tvTotal = null;
        this.viewPager = null;
        this.pageIndicator = null;
        this.tvTitle = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so views are looked up only after the content view exists.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.app = MyApp_.getInstance();
    }

    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; the listeners below are attached
        // only to views that were found.
        this.btnPlaceOrder = (TextView)hasViews.internalFindViewById(R.id.btnPlaceOrder);
        this.tvTotal = (TextView)hasViews.internalFindViewById(R.id.tvTotal);
        this.viewPager = (ViewPager)hasViews.internalFindViewById(R.id.viewPager);
        this.pageIndicator = (PagerSlidingTabStrip)hasViews.internalFindViewById(R.id.pageIndicator);
        this.tvTitle = (TextView)hasViews.internalFindViewById(R.id.tvTitle);
        if(this.tvTotal != null) {
            this.tvTotal.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TabIngredientFragment_.this.onClickTvTotal();
                }
            });
        }

        if(this.btnPlaceOrder != null) {
            this.btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TabIngredientFragment_.this.onClickBtnOK();
                }
            });
        }

        // init() runs last, after every view field and click handler is in place.
        this.init();
    }

    protected void showLoadingDialog() {
        // Each of these overrides queues the superclass call on the main thread with no delay, so
        // callers on any thread can update the UI.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TabIngredientFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TabIngredientFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TabIngredientFragment_.super.showMsg(message);
            }
        }, 0L);
    }

    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TabIngredientFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TabIngredientFragment_.super.onTimeout();
            }
        }, 0L);
    }

    protected void refreshTotalInCart(final float total) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TabIngredientFragment_.super.refreshTotalInCart(total);
            }
        }, 0L);
    }

    protected void animTotalInCart() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        TabIngredientFragment_.super.animTotalInCart();
                    }
                }, 0L);
            }
        }, 0L);
    }

    protected void animTotalInCartDelayed() {
        // Same main-thread hand-off, but the superclass call is delayed by 500 ms.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TabIngredientFragment_.super.animTotalInCartDelayed();
            }
        }, 500L);
    }

    protected void reloadTotalInCart() {
        // Runs the superclass reload on a background thread, and any Throwable it throws is handed
        // to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    TabIngredientFragment_.super.reloadTotalInCart();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TabIngredientFragment> {
        public FragmentBuilder_() {
        }

        public TabIngredientFragment build() {
            // build returns this subclass, so the view binding and thread hand-offs above apply,
            // with the builder's arguments attached as the fragment arguments.
            TabIngredientFragment_ fragment_ = new TabIngredientFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
