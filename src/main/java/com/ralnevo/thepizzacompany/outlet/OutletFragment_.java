/*
 * Wraps OutletFragment with its lifecycle wiring, view binding and thread dispatch. onCreate
 * installs this fragment's own notifier while init_ registers the fragment as a listener, then
 * restores the previous one. After the view exists, onViewCreated fires onViewChanged, which looks
 * the widgets up through contentView_ and then calls init(). The UI hooks are posted to the main
 * thread, and loadDataLocal runs on a background executor. The hooks call the base class
 * implementations directly.
 */
package com.ralnevo.thepizzacompany.outlet;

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
import com.ralnevo.thepizzacompany.db.Outlet;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OutletFragment_ extends OutletFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate and tells them when the view exists; only
     * this fragment registers here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registration in init_ land in this fragment's notifier. init_ runs before
        // super.onCreate so that app and the options-menu flag are set before the base class sees
        // onCreate.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made outside that
        // window give null widgets.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes precedence; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_outlet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so nothing from the destroyed view is held; onViewChanged
        // binds them again when a new view is created.
        contentView_ = null;
        rv = null;
        tvLoading = null;
        tvEmpty = null;
        tvTotal = null;
        btnPlaceOrder = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so contentView_ is already set and the lookups in
        // onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are bound before init() so that init can use them; an id absent from the
        // layout leaves its field null.
        rv = hasViews.internalFindViewById(R.id.rv);
        tvLoading = hasViews.internalFindViewById(R.id.tvLoading);
        tvEmpty = hasViews.internalFindViewById(R.id.tvEmpty);
        tvTotal = hasViews.internalFindViewById(R.id.tvTotal);
        btnPlaceOrder = hasViews.internalFindViewById(R.id.btnPlaceOrder);
        init();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_outlet, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The outlet menu item is consumed here and returns true; every other item falls
            // through to the base class.
            case R.id.action_outlet:
                selectMapsMenu();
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
        // Only request code 1 is forwarded, and only its result code reaches onResultAddAddress;
        // the returned Intent is not passed on.
        switch (requestCode) {
            case 1:
                super.onResultAddAddress(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posts with zero delay so the call is safe from a background thread. The runnable calls
        // the base method directly, because calling this override again would just post another
        // task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    @Override
    protected void showMsg(final String s) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletFragment_.super.showMsg(s);
            }
        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                OutletFragment_.super.onTimeout();
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final List<Outlet> outlets) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The list is captured as a final variable and handed to the base refreshData on
                // the main thread.
                OutletFragment_.super.refreshData(outlets);
            }
        }, 0L);
    }

    @Override
    public void loadDataLocal() {
        // Returns at once; the base loadDataLocal runs on the background executor. Any Throwable
        // is passed to the thread's default uncaught handler instead of being lost inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    OutletFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * build() creates this subclass rather than the plain base class, so the wiring above applies,
     * and it attaches the collected arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, OutletFragment> {

        @Override
        public OutletFragment build() {
            OutletFragment_ fragment_ = new OutletFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
