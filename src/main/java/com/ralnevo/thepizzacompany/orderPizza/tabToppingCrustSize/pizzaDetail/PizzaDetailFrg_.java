/*
 * Subclass of PizzaDetailFrg that wires the pizza detail screen to its views, threads and the app
 * singleton. During onCreate it registers itself with its own notifier and sets app. onCreateView
 * provides the root view, and onViewCreated fires the notifier, which makes onViewChanged look up
 * the views, attach click handlers and finally call init. The overridden display and dialog
 * methods post the parent body to the UI thread, and the load, save and cart methods run it on a
 * background thread. onDestroyView drops the view references, and builder() creates instances
 * carrying arguments.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.pizzaDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.Product;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PizzaDetailFrg_
        extends PizzaDetailFrg
        implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView. internalFindViewById searches only inside it, so lookups return
     * null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Owned by this fragment. It receives the listener that init_ registers, because onCreate
     * installs it as the current notifier while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current static one and returns the
        // old one. registerOnViewChangedListener in init_ therefore attaches here, and the old
        // notifier is restored once onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so app is already set when the parent's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a caller expecting the wrong view type fails with a
        // ClassCastException where the result is assigned, not here.
        return ((T) (contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes priority, and fragment_pizza_detail is inflated only when the
        // parent returns null. attachToRoot is false because the fragment manager adds the view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pizza_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields stops the fragment from holding views of a destroyed hierarchy.
        // onViewChanged assigns them again if the view is recreated.
        contentView_ = null;
        img = null;
        scrollView = null;
        tvTopping = null;
        tvCrust = null;
        tvSize = null;
        tvPrice = null;
        tvQty = null;
        tvTotal = null;
        btnPlaceOrder = null;
        tvIngredient = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Attaches to whichever notifier is current, which is onViewChangedNotifier_ because of
        // the swap in onCreate. That is what later routes notifyViewChanged to onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so contentView_ is already set and the lookups in
        // onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null here. The null checks below only skip
        // attaching that listener; the field itself stays null.
        img = ((ImageView) hasViews.internalFindViewById(R.id.img));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        tvTopping = ((TextView) hasViews.internalFindViewById(R.id.tvTopping));
        tvCrust = ((TextView) hasViews.internalFindViewById(R.id.tvCrust));
        tvSize = ((TextView) hasViews.internalFindViewById(R.id.tvSize));
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        tvQty = ((TextView) hasViews.internalFindViewById(R.id.tvQty));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tvTotal));
        btnPlaceOrder = ((TextView) hasViews.internalFindViewById(R.id.btnPlaceOrder));
        tvIngredient = ((TextView) hasViews.internalFindViewById(R.id.tvIngredient));
        // These four buttons are kept only as locals, because they are needed just to attach click
        // handlers.
        View btnMinus = hasViews.internalFindViewById(R.id.btnMinus);
        View btnPlus = hasViews.internalFindViewById(R.id.btnPlus);
        View btnSauce = hasViews.internalFindViewById(R.id.btnSauce);
        View btnIngredient = hasViews.internalFindViewById(R.id.btnIngredient);
        // tvTotal is both a display field and a click target.
        if (tvTotal!= null) {
            tvTotal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PizzaDetailFrg_.this.onClicktvTotal();
                }
            });
        }
        if (btnMinus!= null) {
            btnMinus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PizzaDetailFrg_.this.onClickBtnMinus();
                }
            });
        }
        if (btnPlus!= null) {
            btnPlus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PizzaDetailFrg_.this.onClickBtnPlus();
                }
            });
        }
        if (btnPlaceOrder!= null) {
            btnPlaceOrder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PizzaDetailFrg_.this.onClickBtnPlaceOrder();
                }
            });
        }
        if (btnSauce!= null) {
            btnSauce.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PizzaDetailFrg_.this.onClickBtnSauce();
                }
            });
        }
        if (btnIngredient!= null) {
            btnIngredient.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PizzaDetailFrg_.this.onClickBtnIngredient();
                }
            });
        }
        // init runs last, after every field and listener is in place, so it can rely on the views
        // being bound.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and it goes to onResultFromIngredient. Any other code
        // only reaches the parent's onActivityResult.
        switch (requestCode) {
            case  1:
                onResultFromIngredient(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posts the parent body to the UI thread with zero delay, so this method can be called
        // from the background tasks below. The same pattern is used by every UI-thread wrapper
        // down to refreshTotal.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PizzaDetailFrg_.super.showLoadingDialog();
            }
        }
        , 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PizzaDetailFrg_.super.dismisDialog();
            }
        }
        , 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PizzaDetailFrg_.super.showMsg(message);
            }
        }
        , 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PizzaDetailFrg_.super.onNoInternet();
            }
        }
        , 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PizzaDetailFrg_.super.onTimeout();
            }
        }
        , 0L);
    }

    @Override
    protected void displayIngredient() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PizzaDetailFrg_.super.displayIngredient();
            }
        }
        , 0L);
    }

    @Override
    protected void displayImage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PizzaDetailFrg_.super.displayImage();
            }
        }
        , 0L);
    }

    @Override
    protected void displayInfo(final Product topping, final Product crust, final String size, final float price) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PizzaDetailFrg_.super.displayInfo(topping, crust, size, price);
            }
        }
        , 0L);
    }

    @Override
    protected void animTotalInCart() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PizzaDetailFrg_.super.animTotalInCart();
            }
        }
        , 0L);
    }

    @Override
    protected void reloadTotalInCart() {
        // Starts a background task whose only work is to post the parent body back to the UI
        // thread. The parent's reloadTotalInCart therefore runs on the UI thread, after one extra
        // thread hop.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UiThreadExecutor.runTask("", new Runnable() {


                        @Override
                        public void run() {
                            PizzaDetailFrg_.super.reloadTotalInCart();
                        }
                    }
                    , 0L);
                } catch (Throwable e) {
                    // Exceptions thrown inside the task are handed to the default uncaught
                    // exception handler, so they are not silently lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void refreshTotal(final float total) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PizzaDetailFrg_.super.refreshTotal(total);
            }
        }
        , 0L);
    }

    @Override
    protected void loadAndDisplay() {
        // The parent body runs off the UI thread, so it must not touch views directly. The
        // UI-thread overrides in this class are the way to reach them from there.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PizzaDetailFrg_.super.loadAndDisplay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void saveIngredient() {
        // Runs the parent's saveIngredient on a background thread, with the same exception
        // forwarding as loadAndDisplay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PizzaDetailFrg_.super.saveIngredient();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void addItemPizzaToCart() {
        // Runs the parent's addItemPizzaToCart on a background thread, with the same exception
        // forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PizzaDetailFrg_.super.addItemPizzaToCart();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PizzaDetailFrg>
    {


        @Override
        public PizzaDetailFrg build() {
            // Creates this subclass rather than PizzaDetailFrg, so injection, view binding and
            // thread routing apply to the built fragment.
            PizzaDetailFrg_ fragment_ = new PizzaDetailFrg_();
            // Arguments are set before the fragment is returned, so Android can recreate it with
            // the same arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
