/*
 * Extends SouceFragment to bind its RecyclerView and run annotated methods on the right thread.
 * onCreate makes this fragment's OnViewChangedNotifier current so init_ can register the fragment
 * and set app. After onCreateView supplies the content view, onViewCreated notifies, and
 * onViewChanged looks up rv and calls init. loadDataLocal is sent to BackgroundExecutor, while
 * refreshData, like the dialog and message methods, is queued on the main thread, so data read off
 * the main thread reaches the UI on it.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Souce;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.db.Sauce;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SouceFragment_ extends SouceFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SouceFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Restoring previousNotifier right after super.onCreate limits capture to registrations
        // made by init_ and the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no content view exists, before onCreateView or after
        // onDestroyView.
        return this.contentView_ == null?null:this.contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_crust is inflated only when the superclass supplies no view.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_crust, container, false);
        }

        return this.contentView_;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // rv is cleared together with the content view so no reference to the destroyed hierarchy
        // remains; onViewChanged sets it again.
        this.rv = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        this.rv = (RecyclerView)hasViews.internalFindViewById(R.id.rv);
        // init runs after rv is assigned because it configures rv immediately.
        this.init();
    }

    protected void showLoadingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SouceFragment_.super.showLoadingDialog();
            }
        }, 0L);
    }

    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SouceFragment_.super.dismisDialog();
            }
        }, 0L);
    }

    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SouceFragment_.super.showMsg(message);
            }
        }, 0L);
    }

    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SouceFragment_.super.onNoInternet();
            }
        }, 0L);
    }

    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SouceFragment_.super.onTimeout();
            }
        }, 0L);
    }

    protected void refreshData(final List<Sauce> sauces) {
        // The list is captured as a final parameter and passed to the superclass refreshData on
        // the main thread, so this may be called from the loading thread.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                SouceFragment_.super.refreshData(sauces);
            }
        }, 0L);
    }

    protected void loadDataLocal() {
        // The superclass query runs on a worker thread, and a Throwable thrown there goes to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    SouceFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SouceFragment> {
        public FragmentBuilder_() {
        }

        public SouceFragment build() {
            // The builder creates this subclass rather than SouceFragment, so view binding and
            // thread dispatch are in effect, and it attaches its collected arguments.
            SouceFragment_ fragment_ = new SouceFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
