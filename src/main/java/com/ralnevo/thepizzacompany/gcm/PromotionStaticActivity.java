/*
 * Shows one web page inside a WebViewFragment. The URL comes from the injected "url" extra, and
 * when that is empty it comes from the EXTRA_URL intent extra.
 */
package com.ralnevo.thepizzacompany.gcm;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewFragment;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_promotion_static)
public class PromotionStaticActivity extends BaseSubActivity {
    public static final String EXTRA_URL = "EXTRA_URL";

    @FragmentById
    WebViewFragment fragmentWeb;

    @Extra
    String url;

    private WebView mWebView;

    @AfterViews
    protected void initAfterViews() {
        setTitle(R.string.title_promotion_static);

        // Lets callers that start the activity with a plain Intent keyed by EXTRA_URL work
        // alongside the builder-injected extra.
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra(EXTRA_URL);
        }

        mWebView = fragmentWeb.getWebView();
        mWebView.loadUrl(url);
    }
}
