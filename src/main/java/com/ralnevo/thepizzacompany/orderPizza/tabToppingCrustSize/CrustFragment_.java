/*
 * Concrete CrustFragment that carries out its annotations. It inflates fragment_crust and, once
 * the view exists, binds rv and calls init. It also runs loadDataLocal on a background executor
 * and posts refreshData and the dialog and message helpers to the main thread. Instances come from
 * builder(), which returns this subclass with any arguments attached. View lookups go through the
 * content view kept between onCreateView and onDestroyView.
 */
package com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class CrustFragment_
    extends CrustFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is installed only while init_ runs, so
        // registerOnViewChangedListener attaches this fragment to it rather than to the notifier
        // that was current before. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then find
        // nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class is used if there is one. Otherwise fragment_crust is
        // inflated without attaching it to the container.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_crust, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references are cleared so nothing holds the destroyed view; the next onViewCreated
        // binds rv again.
        this.contentView_ = null;
        this.rv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This notification triggers onViewChanged, so init runs after every view creation, not
        // once per fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // rv is bound before init is called because init uses it right away.
        rv = ((RecyclerView) hasViews.internalFindViewById(R.id.rv));
        init();
    }

    @Override
    protected void showLoadingDialog() {
        // Each helper posts its parent method to the main thread with an empty id and no delay, so
        // it can be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CrustFragment_.super.showLoadingDialog();
            }
        }, 0);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CrustFragment_.super.dismisDialog();
            }
        }, 0);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CrustFragment_.super.showMsg(message);
            }
        }, 0);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CrustFragment_.super.onNoInternet();
            }
        }, 0);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CrustFragment_.super.onTimeout();
            }
        }, 0);
    }

    @Override
    protected void refreshData(final List<Product> crusts) {
        // The list parameter is final so the posted task can capture it; the real body then runs
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CrustFragment_.super.refreshData(crusts);
            }
        }, 0);
    }

    @Override
    protected void loadDataLocal() {
        // Runs the query off the main thread. Any throwable is handed to the default
        // uncaught-exception handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CrustFragment_.super.loadDataLocal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CrustFragment>
    {


        @Override
        public CrustFragment build() {
            // build returns this subclass, so the wiring above takes effect.
            CrustFragment_ fragment_ = new CrustFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
