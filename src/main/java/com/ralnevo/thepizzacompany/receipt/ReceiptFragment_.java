/*
 * Extends ReceiptFragment to carry out its annotations: it inflates fragment_receipt, binds
 * webview and runs init once the view exists. It also sends each @UiThread method and the
 * overridden dialog and error hooks through UiThreadExecutor. onCreate installs this fragment's
 * own notifier, so the listener registered in init_ lands there, and onViewCreated then fires it,
 * which calls onViewChanged. onDestroyView drops the held views, and FragmentBuilder_ creates
 * instances with arguments.
 */
package com.ralnevo.thepizzacompany.receipt;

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
        // replaceNotifier returns the current notifier, and it is restored after super.onCreate so
        // registrations made elsewhere are not routed to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs while this fragment's notifier is installed, so its listener registration
        // attaches here.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching (false) when the superclass supplies no view, because the
            // fragment manager adds it to container.
            contentView_ = inflater.inflate(R.layout.fragment_receipt, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both stops the destroyed view tree from being held; the next onCreateView and
        // onViewCreated bind webview again.
        contentView_ = null;
        webview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds webview before calling init; initWebview
        // dereferences webview, so this order matters.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        init();
    }

    @Override
    protected void showLoadingDialog() {
        // Posts the superclass call to the main thread with no delay and an empty task id.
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
        // The 1000 ms delay matches @UiThread(delay = 1000) on the superclass method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReceiptFragment_.super.hideProgressLoading();
            }

        }, 1000L);
    }

    @Override
    public void showContent(final String htmlStr) {
        // The load is posted, so init returns before the HTML starts loading.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReceiptFragment_.super.showContent(htmlStr);
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReceiptFragment_.FragmentBuilder_, ReceiptFragment>
    {


        /**
         * args holds whatever was put through the builder and becomes the fragment's arguments.
         */
        @Override
        public ReceiptFragment build() {
            ReceiptFragment_ fragment_ = new ReceiptFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
