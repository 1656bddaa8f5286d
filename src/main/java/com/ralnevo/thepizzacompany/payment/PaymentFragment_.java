/*
 * Extends PaymentFragment to inflate and bind its progress bar and web view, create its app and
 * server helpers, and move selected superclass methods onto the main thread or a background
 * thread. onCreate registers the fragment with this instance's notifier; onCreateView keeps the
 * root view, and onViewCreated fires the notifier so onViewChanged binds views from that root and
 * calls init. The UI methods are posted to the main thread, and callGetOrderId is handed to a
 * background executor, so it returns before its work is done. onDestroyView drops the root and
 * view fields; instances are made through builder().
 */
package com.ralnevo.thepizzacompany.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.server.Server_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentFragment_
    extends PaymentFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used by internalFindViewById; set in onCreateView and cleared in onDestroyView, so
     * lookups outside that span return null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s listener registration go to this instance's notifier, which
        // onViewCreated later fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins; otherwise fragment_payment is inflated without
        // attaching, since the fragment manager adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views stops the fragment holding destroyed views; they
        // are bound again when a new view is created.
        contentView_ = null;
        pgb = null;
        webview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
        // getActivity is available here because init_ runs from onCreate, after the fragment is
        // attached.
        server = new Server_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after onCreateView has set contentView_, so onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PaymentFragment_.FragmentBuilder_ builder() {
        return new PaymentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pgb = ((ProgressBar) hasViews.internalFindViewById(R.id.pgb));
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        // init runs only once pgb and webview are assigned, and again each time the view is
        // recreated.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 100 reaches resultLogin, with just the result code; other codes
            // are ignored here after the superclass call.
            case  100:
                resultLogin(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoadingDialog() {
        // Posted to the main thread with no delay, so the superclass dialog call never runs on the
        // caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PaymentFragment_.super.showLoadingDialog();
            }

        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PaymentFragment_.super.dismisDialog();
            }

        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        // message is final so the posted runnable can capture it; it is shown later on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PaymentFragment_.super.showMsg(message);
            }

        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PaymentFragment_.super.onNoInternet();
            }

        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PaymentFragment_.super.onTimeout();
            }

        }, 0L);
    }

    @Override
    protected void hideProgressLoading() {
        // Unlike the other wrappers this is posted with a 1000 ms delay, so the superclass method
        // runs about one second after the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PaymentFragment_.super.hideProgressLoading();
            }

        }, 1000L);
    }

    @Override
    public void callGetOrderId() {
        // Returns at once; the superclass body runs on a background thread, so any UI work it does
        // must go through the main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PaymentFragment_.super.callGetOrderId();
                } catch (Throwable e) {
                    // Throwables go to the default uncaught-exception handler rather than being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PaymentFragment_.FragmentBuilder_, PaymentFragment>
    {


        @Override
        public PaymentFragment build() {
            // Creates PaymentFragment_ rather than the base class so the view binding and thread
            // wrappers above apply; the builder's arguments are attached before it is returned.
            PaymentFragment_ fragment_ = new PaymentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
