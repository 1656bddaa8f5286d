/*
 * Wraps OutletDetailFragment with its lifecycle wiring, view binding and thread dispatch. In
 * onCreate, init_ registers this fragment in its own notifier while that notifier is temporarily
 * current. onViewCreated then fires onViewChanged, which binds the widgets and attaches the call
 * and address click listeners. loadData runs the base query on a background executor, and
 * refreshView and the other UI hooks are posted to the main thread.
 */
package com.ralnevo.thepizzacompany.outlet.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.Outlet;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OutletDetailFragment_ extends OutletDetailFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Receives the registration made in init_ and fires onViewChanged once onViewCreated runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lets init_ register with this fragment's notifier; the previous notifier is
        // restored after super.onCreate returns.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null whenever no view exists, which is before onCreateView and after
        // onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base class returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_outlet_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so a destroyed view is not held; a later onViewChanged binds
        // fresh ones.
        contentView_ = null;
        img = null;
        tvName = null;
        tvTime = null;
        tvAddress = null;
        btnAddress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is set before super.onCreate runs, so the base class can use it from then on.
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so contentView_ is set and the lookups can find the
        // widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        img = hasViews.internalFindViewById(R.id.img);
        tvName = hasViews.internalFindViewById(R.id.tvName);
        tvTime = hasViews.internalFindViewById(R.id.tvTime);
        tvAddress = hasViews.internalFindViewById(R.id.tvAddress);
        btnAddress = hasViews.internalFindViewById(R.id.btnAddress);
        // The call button is looked up only to attach its listener and is not kept in a field; a
        // layout without it just gets no handler.
        View view_btnCall = hasViews.internalFindViewById(R.id.btnCall);
        if (view_btnCall != null) {
            view_btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OutletDetailFragment_.this.onClickBtnCall();
                }
            });
        }
        // Uses the field bound just above, so the address button's listener is attached only when
        // that lookup found a view.
        if (btnAddress != null) {
            btnAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OutletDetailFragment_.this.onClickBtnMap();
                }
            });
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posting to the main thread lets the dialog be shown from any thread; the runnable calls
        // the base method directly so the task does not post itself again.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletDetailFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletDetailFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    @Override
    protected void showMsg(final String s) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletDetailFragment_.super.showMsg(s);
            }
        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletDetailFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletDetailFragment_.super.onTimeout();
            }
        }, 0L);
    }

    @Override
    protected void refreshView(final Outlet outlet) {
        // loadData calls this from a background thread, and the post moves the view update onto
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletDetailFragment_.super.refreshView(outlet);
            }
        }, 0L);
    }

    @Override
    public void loadData(final long outletId) {
        // Returns at once while the base query runs on the executor. A Throwable goes to the
        // thread's default uncaught handler instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    OutletDetailFragment_.super.loadData(outletId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OutletDetailFragment> {

        @Override
        public OutletDetailFragment build() {
            // Creates this subclass so the wiring above applies, then attaches the collected
            // arguments.
            OutletDetailFragment_ fragment_ = new OutletDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
