/*
 * A concrete ToppingFragment wired up with AndroidAnnotations' runtime classes. onCreate registers
 * this object as the view listener and sets app. onViewCreated then triggers onViewChanged, which
 * looks up the layout's views, attaches click handlers and calls init last. The overridden helpers
 * move work between threads: dialog, message, error and refreshData calls are queued on the main
 * thread, and loadDataLocal runs on BackgroundExecutor. onDestroyView clears every view field, and
 * builder() creates new instances and passes arguments to them.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.Product;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ToppingFragment_
    extends ToppingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, so only this fragment's views reach its onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so registerOnViewChangedListener attaches
        // this fragment to its own notifier. The previous notifier is restored afterwards, so
        // nested setup elsewhere is not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so app is already set when the base class's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. This is why onViewChanged
        // checks each clickable view for null before attaching a listener.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class takes precedence; fragment_topping is inflated only
        // when that view is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_topping, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared only after the base onDestroyView, so the base method can still use
        // the views.
        super.onDestroyView();
        contentView_ = null;
        layHalfHalf = null;
        btnLeft = null;
        btnRight = null;
        btnSeafood = null;
        btnGourmet = null;
        btnClasic = null;
        rv = null;
        tvToppingNoData = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // View fields are bound only after the base onViewCreated has run.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Assigns every view field, then attaches the click handlers, then calls init last, so init
     * can rely on the fields being set. A view missing from the layout just gets no handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        layHalfHalf = hasViews.internalFindViewById(R.id.layHalfHalf);
        btnLeft = hasViews.internalFindViewById(R.id.btnLeft);
        btnRight = hasViews.internalFindViewById(R.id.btnRight);
        btnSeafood = hasViews.internalFindViewById(R.id.btnSeafood);
        btnGourmet = hasViews.internalFindViewById(R.id.btnGourmet);
        btnClasic = hasViews.internalFindViewById(R.id.btnClasic);
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvToppingNoData = ((TextView) hasViews.internalFindViewById(R.id.tvToppingNoData));
        {
            View view = hasViews.internalFindViewById(R.id.btnSeafood);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ToppingFragment_.this.onClickBtnSeafood();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnGourmet);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ToppingFragment_.this.onClickBtnGourmet();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnClasic);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ToppingFragment_.this.onClickBtnClasic();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnLeft);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ToppingFragment_.this.onClickBtnLeft();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnRight);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ToppingFragment_.this.onClickBtnRight();
                    }

                }
                );
            }
        }
        init();
    }

    @Override
    protected void showLoadingDialog() {
        // Queues the base method on the main thread with no delay, so it can be called from
        // background work. Each of the dialog, message and error overrides below follows the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ToppingFragment_.super.showLoadingDialog();
            }

        }
        , 0);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ToppingFragment_.super.dismisDialog();
            }

        }
        , 0);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ToppingFragment_.super.showMsg(message);
            }

        }
        , 0);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ToppingFragment_.super.onNoInternet();
            }

        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ToppingFragment_.super.onTimeout();
            }

        }
        , 0);
    }

    @Override
    protected void refreshData(final List<Product> toppings) {
        // toppings is captured as final so the queued task delivers the same list to the base
        // method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ToppingFragment_.super.refreshData(toppings);
            }

        }
        , 0);
    }

    @Override
    protected void loadDataLocal(final String type) {
        // Runs the base load on a BackgroundExecutor thread. Any Throwable it throws is passed to
        // the default uncaught exception handler rather than ignored.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ToppingFragment_.super.loadDataLocal(type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * build always returns a ToppingFragment_, so the wiring above always runs, and the arguments
     * collected by the builder become the fragment's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ToppingFragment>
    {


        @Override
        public ToppingFragment build() {
            ToppingFragment_ fragment_ = new ToppingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
