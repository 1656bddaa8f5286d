/*
 * Shows the hosted payment page in a WebView and, once that page reports success, fetches the paid
 * order from the server and returns its receipt to the hosting PaymentActivity. init loads the
 * activity's paymentUrl. The chrome client drives the progress bar, and the web client's
 * onPageFinished watches for the success page and starts callGetOrderId on a background thread. On
 * a 200 reply the order's local database queries are applied, the cart is renewed and the activity
 * finishes with RESULT_OK and the receipt HTML. A 401 reply logs the user out, parks a retry in
 * runnable, and starts sign-in; resultLogin runs that retry after a successful login.
 */
package com.ralnevo.thepizzacompany.payment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import ralnevo.tool.Debug;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_payment)
public class PaymentFragment extends BaseFragment {
    /**
     * Horizontal progress bar for page loading; shown while progress is below 100 and hidden a
     * second after the page completes.
     */
    @ViewById
    protected ProgressBar pgb;
    @ViewById
    protected WebView webview;
    /**
     * REST client that callGetOrderId uses to fetch the order after payment.
     */
    @RestService
    protected Server server;

    @AfterViews
    protected void init() {
        initWebview();

        // The fragment can only be hosted by PaymentActivity, because this cast and the later
        // orderId lookup both assume it.
        webview.loadUrl(((PaymentActivity) getActivity()).paymentUrl);
    }

    @Override
    public void onResume() {
        Debug.log(new Exception(), "Resume PaymentFragment.");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Debug.log(new Exception(), "Destroy PaymentFragment.");

        // The WebView is destroyed before super.onDestroy() so its resources are released with the
        // fragment; the null check covers a destroy that happens before view injection.
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }

    protected void initWebview() {
        // JavaScript is enabled for the payment page, and single-column layout, overview mode and
        // a wide viewport together fit the page to the screen width.
        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setWebChromeClient(new MyWebChromeViewClient());
        webview.setWebViewClient(new SSLTolerentWebViewClient());
    }

    /**
     * Maps load progress (0 to 100) onto pgb: at 100 it schedules the delayed hide, and below 100
     * it updates and shows the bar only while the fragment is still attached to an activity.
     */
    private class MyWebChromeViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress >= 100) {
                hideProgressLoading();
            } else {
                if (getActivity() != null) {
                    pgb.setProgress(newProgress);
                    pgb.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private class SSLTolerentWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                request.getUrl();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    request.isRedirect();
                }
                request.getRequestHeaders();
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Debug.log(new Exception(), "onPageStarted(): " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Debug.log(new Exception(), "onPageFinished(): " + url);
            super.onPageFinished(view, url);
            // Success is detected from the URL alone: either the fixed status page or any URL
            // whose query holds status=success. The retry counter is reset here so each success
            // page gets a fresh set of attempts.
            if (url.equalsIgnoreCase("http://wt.ababank.com/api/twpg/status/?L=0") || url.contains("status=success")) {
                callCount = 0;
                callGetOrderId();
            }
        }
    }

    /**
     * Runs on the UI thread one second after it is called, so a completed bar stays visible
     * briefly; pgb may already be gone by then, hence the null check.
     */
    @UiThread(delay = 1000)
    protected void hideProgressLoading() {
        if (pgb != null)
            pgb.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true when the WebView took the back step by going back in its own history, and false
     * when there is no history left so the caller can handle back itself.
     */
    public boolean onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return false;
    }

    private void onStartLoad() {
        showLoadingDialog();
    }

    private void onFinishLoad() {
        dismisDialog();
    }

    /**
     * Deferred retry set when the server answers 401; resultLogin runs it once the sign-in screen
     * returns RESULT_OK.
     */
    Runnable runnable;

    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
    protected void resultLogin(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (runnable != null)
                runnable.run();
        }
    }

    /**
     * Number of order-fetch attempts since the last success page; the catch block below stops
     * retrying once it reaches 3.
     */
    int callCount = 0;

    /**
     * Runs on a background thread. It also calls itself recursively, both for retries after an
     * exception and from runnable after a re-login.
     */
    @Background
    public void callGetOrderId() {
        // HttpInterceptor keeps its listener and context in static fields, so they are set again
        // on every call. On no internet it notifies the fragment and sends a local "request_error"
        // broadcast.
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternetConnection() {
                PaymentFragment.this.onNoInternet();
                if (getActivity() != null) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("request_error"));
                }
            }

            @Override
            public void onRequesTimeout() {
            }
        };

        HttpInterceptor.context = getActivity();
        onStartLoad();
        try {
            // When no access token is stored, the request is skipped entirely and only the loading
            // dialog is dismissed.
            String token = AccountUtils.getAccessToken(getActivity());
            if (!TextUtils.isEmpty(token)) {
                long orderId = ((PaymentActivity) getActivity()).orderId;
                callCount++;
                // The count goes up before the request, so a thrown request is counted toward the
                // three-attempt limit.
                Response res = server.getOrderById(token, String.valueOf(orderId));
                Debug.log(new Exception(), new Gson().toJson(res));
                if (res.getCode() == 200) {

                    // A 200 reply carries SQL statements that bring the local database in line
                    // with the server; they are run before renewCart so the cart reloads from the
                    // updated tables.
                    if (res.getResult().getQueries().length > 0) {
                        SugarRecord.executeQuerys(res.getResult().getQueries());
                    }
                    app.renewCart();// reload data in cart
                    if (getActivity() != null) {
                        // The receipt HTML goes back to the caller as the "receipt_html" extra of
                        // the RESULT_OK result.
                        Intent i = new Intent();
                        i.putExtra("receipt_html", res.getResult().getReceipt_html());
                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                    }
                } else if (res.getCode() == 401) {
                    if (getActivity() != null) {

                        // The stale session is cleared before sign-in. The runnable nulls itself
                        // before calling callGetOrderId again, so a later login result cannot
                        // replay it.
                        AccountUtils.logOut(getActivity());
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                runnable = null;
                                callGetOrderId();
                            }
                        };
                        SignInActivity_.intent(this).message(getString(R.string.you_need_to_login_to_use_this_feature)).startForResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY);
                    }
                } else {
                    // Any other code shows the reply's name field to the user as the message.
                    showMsg(res.getName());
                }
            }
        } catch (Exception e) {
            Debug.log(new Exception(), e.getMessage());
            // Retry trace: attempt 1 sets callCount to 1 and throws, 1 < 3 so it retries; attempt
            // 2 gives 2 and retries; attempt 3 gives 3, and 3 < 3 fails, so the busy message is
            // shown. The early return leaves onFinishLoad to the innermost call.
            if (callCount < 3) {
                callGetOrderId();
                return;
            } else {
                showMsg(getString(R.string.server_busy_try_again_later));
            }
        }
        onFinishLoad();
    }
}
