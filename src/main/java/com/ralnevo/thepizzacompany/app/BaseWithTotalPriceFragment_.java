/*
 * Provides the subclass that carries out the annotations of BaseWithTotalPriceFragment. During
 * onCreate it registers itself with its own view-change notifier and injects the application
 * object. Once the view exists, that notifier calls onViewChanged, which looks up the two views,
 * attaches the total click handler and runs init. The overridden UI methods are handed to the UI
 * thread, animTotalInCartDelayed with a 500 ms delay, and reloadTotalInCart runs on the background
 * executor. FragmentBuilder_ is how callers obtain an instance.
 */
package com.ralnevo.thepizzacompany.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseWithTotalPriceFragment_
    extends BaseWithTotalPriceFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this fragment's own while init_ runs, so the
        // registration lands on onViewChangedNotifier_. The previous notifier is then restored so
        // other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so view lookups then
        // find nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Neither base class overrides onCreateView, so Fragment's default yields null and the
        // cart layout is inflated here, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_cart, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the cached root and the bound views lets the old hierarchy be collected while
        // the fragment itself lives on.
        super.onDestroyView();
        contentView_ = null;
        btnPlaceOrder = null;
        tvTotal = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after BaseFragment has reset isDestroyed to false.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BaseWithTotalPriceFragment_ .FragmentBuilder_ builder() {
        return new BaseWithTotalPriceFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnPlaceOrder = ((TextView) hasViews.internalFindViewById(R.id.btnPlaceOrder));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tvTotal));
        {
            // The click handler is attached only when the layout contains tvTotal.
            if (tvTotal!= null) {
                tvTotal.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onClickTvTotal();
                    }

                });
            }
        }
        // init runs last, so the views it touches are already bound.
        init();
    }

    @Override
    protected void showLoadingDialog() {
        // Hands the base call to the UI thread with no delay, so background code such as
        // reloadTotalInCart can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseWithTotalPriceFragment_ .super.showLoadingDialog();
            }
        }
        , 0);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseWithTotalPriceFragment_ .super.dismisDialog();
            }
        }
        , 0);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseWithTotalPriceFragment_ .super.showMsg(message);
            }
        }
        , 0);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseWithTotalPriceFragment_ .super.onNoInternet();
            }
        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseWithTotalPriceFragment_ .super.onTimeout();
            }
        }
        , 0);
    }

    @Override
    protected void refreshTotalInCart(final float total) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseWithTotalPriceFragment_ .super.refreshTotalInCart(total);
            }
        }
        , 0);
    }

    @Override
    protected void animTotalInCart() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseWithTotalPriceFragment_ .super.animTotalInCart();
            }
        }
        , 0);
    }

    @Override
    protected void animTotalInCartDelayed() {
        // The 500 ms delay matches the one on the base method's annotation.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseWithTotalPriceFragment_ .super.animTotalInCartDelayed();
            }
        }
        , 500);
    }

    @Override
    protected void reloadTotalInCart() {
        // Runs the base query off the UI thread; any Throwable is passed to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BaseWithTotalPriceFragment_.super.reloadTotalInCart();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BaseWithTotalPriceFragment_.FragmentBuilder_, BaseWithTotalPriceFragment>
    {


        @Override
        public BaseWithTotalPriceFragment build() {
            // Builds this subclass rather than the base so the annotations take effect, and
            // attaches the builder's arguments.
            BaseWithTotalPriceFragment_ fragment_ = new BaseWithTotalPriceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
