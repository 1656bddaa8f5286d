/*
 * Wires the views and lifecycle of the topping, crust and size tab fragment on top of
 * TabToppingCrustSizeFragment. onCreate temporarily installs this fragment's own notifier so that
 * init_ can register the fragment as a view-change listener and fetch the app singleton.
 * onCreateView keeps or inflates the content view, and onViewCreated then fires the notifier,
 * which runs onViewChanged. onViewChanged looks up viewPager, pageIndicator and tvTitle and then
 * calls init(). The dialog, message, no-internet and timeout hooks are handed to UiThreadExecutor.
 * onActivityResult routes request codes to the superclass result handlers, and builder() creates
 * instances carrying arguments.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabToppingCrustSizeFragment_
    extends TabToppingCrustSizeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in onViewChangedNotifier_ makes the registration inside init_ land on this
        // fragment's notifier. init_ must run before super.onCreate, and the previous notifier is
        // restored afterwards so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so any lookup outside that window
     * yields null views.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may already supply a view. The layout is inflated only when it does not,
        // and is not attached, because the fragment manager adds the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tab_topping_crust_size, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references after super.onDestroyView keeps the fragment from holding on
        // to a destroyed view hierarchy until the next onCreateView.
        contentView_ = null;
        viewPager = null;
        pageIndicator = null;
        tvTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated means onViewChanged runs with contentView_ already set,
        // so internalFindViewById can resolve the ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // The three fields are assigned before init() is called, so init can rely on them.
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        pageIndicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.pageIndicator));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 goes to onResultFromConformPizza and 110 to onResultFromPlaceOrder. Any
        // other code is handled only by the superclass call above.
        switch (requestCode) {
            case 1:
                onResultFromConformPizza(resultCode, data);
                break;
            case 110:
                onResultFromPlaceOrder(resultCode, data);
                break;
            default:
        }
    }

    @Override
    protected void showLoadingDialog() {
        // The superclass method is passed to UiThreadExecutor with zero delay so the dialog is
        // touched on the UI thread even when called from a background task. The next four
        // overrides follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TabToppingCrustSizeFragment_.super.showLoadingDialog();
            }

        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TabToppingCrustSizeFragment_.super.dismisDialog();
            }

        }, 0L);
    }

    @Override
    protected void showMsg(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TabToppingCrustSizeFragment_.super.showMsg(msg);
            }

        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TabToppingCrustSizeFragment_.super.onNoInternet();
            }

        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TabToppingCrustSizeFragment_.super.onTimeout();
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TabToppingCrustSizeFragment>
    {


        @Override
        public TabToppingCrustSizeFragment build() {
            // Building this subclass rather than the base class ensures the view wiring above
            // runs, and the builder's args bundle becomes the fragment arguments.
            TabToppingCrustSizeFragment_ fragment_ = new TabToppingCrustSizeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
