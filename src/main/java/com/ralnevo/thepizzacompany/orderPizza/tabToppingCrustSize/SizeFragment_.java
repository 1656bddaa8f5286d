/*
 * Concrete subclass of SizeFragment that the pager creates. It inflates fragment_size, binds rv
 * and tvSizeNoData once the view exists, and then calls init. It also posts refreshData and the
 * dialog and message hooks to the main thread through UiThreadExecutor, and runs loadDataLocal on
 * BackgroundExecutor. onDestroyView clears the view fields again, so work that finishes late has
 * to check for a live view.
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
import com.ralnevo.thepizzacompany.db.Size;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SizeFragment_ extends SizeFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current only while init_ registers the listener, and
        // the previous notifier is then restored. This keeps the registration out of any other
        // component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass gives no view, the layout is inflated here without attaching to the
        // container, leaving attachment to the pager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_size, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After these references are dropped, a refreshData that was already posted sees getView()
        // == null and returns without touching the views.
        contentView_ = null;
        rv = null;
        tvSizeNoData = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is the application instance that onItemClick uses for analytics tracking.
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and runs init; this is where the size load
        // first starts.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SizeFragment_.FragmentBuilder_ builder() {
        // The builder's build creates a SizeFragment_ carrying the builder's arguments; the caller
        // still has to set the parent fragment.
        return new SizeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        tvSizeNoData = ((TextView) hasViews.internalFindViewById(R.id.tvSizeNoData));
        init();
    }

    @Override
    protected void showLoadingDialog() {
        // Each hook is posted with an empty id and zero delay, so it runs on the main thread even
        // when called from loadDataLocal's worker thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SizeFragment_.super.showLoadingDialog();
            }
        }
        , 0);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SizeFragment_.super.dismisDialog();
            }
        }
        , 0);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SizeFragment_.super.showMsg(message);
            }
        }
        , 0);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SizeFragment_.super.onNoInternet();
            }
        }
        , 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SizeFragment_.super.onTimeout();
            }
        }
        , 0);
    }

    @Override
    protected void refreshData(final List<Size> sizes) {
        // The list is captured as a final parameter, so the posted runnable shows exactly the list
        // this load produced.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SizeFragment_.super.refreshData(sizes);
            }
        }
        , 0);
    }

    @Override
    public void loadDataLocal() {
        // Each call queues its own task on the background executor, with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SizeFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    // Anything thrown during the load, such as a price string that does not parse,
                    // is passed to the default uncaught-exception handler instead of being
                    // dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<SizeFragment_.FragmentBuilder_, SizeFragment>
    {


        @Override
        public SizeFragment build() {
            SizeFragment_ fragment_ = new SizeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
