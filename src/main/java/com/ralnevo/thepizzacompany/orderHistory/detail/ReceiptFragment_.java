/*
 * Subclasses ReceiptFragment to supply its layout, web view binding and main-thread dispatch.
 * onCreate registers this fragment with a notifier and sets app from the application singleton.
 * onCreateView falls back to inflating fragment_receipt, and onViewCreated fires onViewChanged,
 * which binds webview and calls init. Calls that touch the screen, including showContent with the
 * receipt HTML, are posted to the main thread. hideProgressLoading is posted with a one-second
 * delay.
 */
package com.ralnevo.thepizzacompany.orderHistory.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReceiptFragment_
    extends ReceiptFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the listener, then restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so webview would be bound to null at
        // those times.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins. fragment_receipt is inflated only when it returns null,
        // and it is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_receipt, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping webview along with the root keeps the destroyed view tree from being held;
        // onViewChanged binds a fresh one.
        webview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the superclass has seen the view, so init runs with webview
        // already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReceiptFragment_.FragmentBuilder_ builder() {
        return new ReceiptFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // webview is bound before init so init can use it.
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        init();
    }

    @Override
    protected void showLoadingDialog() {
        // Posted to the main thread with no delay so callers on other threads can show the dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReceiptFragment_.super.showLoadingDialog();
            }

        }, 0L);
    }

    @Override
    protected void dismisDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReceiptFragment_.super.dismisDialog();
            }

        }, 0L);
    }

    @Override
    protected void showMsg(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReceiptFragment_.super.showMsg(message);
            }

        }, 0L);
    }

    @Override
    protected void onNoInternet() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReceiptFragment_.super.onNoInternet();
            }

        }, 0L);
    }

    @Override
    protected void onTimeout() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReceiptFragment_.super.onTimeout();
            }

        }, 0L);
    }

    @Override
    protected void hideProgressLoading() {
        // Posted with a 1000 ms delay, so the progress indicator stays visible for about one
        // second after the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReceiptFragment_.super.hideProgressLoading();
            }

        }, 1000L);
    }

    @Override
    public void showContent(final String htmlStr) {
        // htmlStr is final so the posted task can hand it to the superclass on the main thread,
        // where Android requires WebView to be used.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReceiptFragment_.super.showContent(htmlStr);
            }

        }, 0L);
    }

    /**
     * build hands the accumulated args bundle to a new ReceiptFragment_, so fragments made this
     * way get the wiring above.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ReceiptFragment_.FragmentBuilder_, ReceiptFragment>
    {


        @Override
        public ReceiptFragment build() {
            ReceiptFragment_ fragment_ = new ReceiptFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
