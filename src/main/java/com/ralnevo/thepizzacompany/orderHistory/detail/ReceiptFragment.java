/*
 * Renders an HTML receipt in a WebView. onAttach copies the receipt string from the host activity,
 * and once the views are bound, init configures the WebView and loads that string against the
 * asset folder. A Chrome client watches load progress and, when loading completes, calls the
 * delayed hideProgressLoading on the UI thread.
 */
package com.ralnevo.thepizzacompany.orderHistory.detail;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the receiptHtml of its host ReceiptActivity.
 */
@EFragment(R.layout.fragment_receipt)
public class ReceiptFragment extends BaseFragment {

    /**
     * This is bound from fragment_receipt after the layout is inflated, so it is still null before
     * init runs.
     */
    @ViewById WebView webview;

    private String mime = "text/html";
    private String encoding = "utf-8";
    private String file_asset = "file:///android_asset/detail/";
    private String receiptHtml;

    /**
     * onAttach runs before the views exist, so receiptHtml is already filled here, and the WebView
     * is configured before the first load.
     */
    @AfterViews protected void init() {
        initWebview();
        showContent(receiptHtml);
    }

    protected void initWebview() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the wide viewport, this makes the page zoom out to fit the WebView width
        // on first display.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setWebChromeClient(new MyWebChromeClient());
    }

    @UiThread(delay = 1000)
    protected void hideProgressLoading() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any host other than ReceiptActivity.
        receiptHtml = ((ReceiptActivity) getActivity()).receiptHtml;
    }

    @UiThread public void showContent(String htmlStr) {
        webview.loadDataWithBaseURL(file_asset, htmlStr, mime, encoding, null);
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only the final progress value triggers the call; earlier values are ignored.
            if (newProgress == 100) {
                hideProgressLoading();
            }
        }
    }
}
