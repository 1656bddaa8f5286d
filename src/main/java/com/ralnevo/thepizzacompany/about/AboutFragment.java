/*
 * Displays the about page by reading its HTML from the stored option named about_page and
 * rendering it in a WebView. Once views are bound, init configures the WebView first, then looks
 * up the option and loads the HTML against an assets base URL. A chrome client watches load
 * progress, and onBackPressed lets a host step back through the WebView history before leaving.
 */
package com.ralnevo.thepizzacompany.about;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.Option;
import com.orm.SugarRecord;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_about)
public class AboutFragment extends Fragment {

    @ViewById
    WebView webview;
    private String mime = "text/html";

    private String encoding = "utf-8";

    /**
     * Base URL for the loaded HTML, so relative links and images in it resolve to files under the
     * assets detail folder.
     */
    private String file_asset = "file:///android_asset/detail/";
    String html="";

    @AfterViews
    protected void init() {
        initWebview();

        // Only the first matching option is used; with no match, html keeps its initial value.
        List<Option> listOption = SugarRecord.find(Option.class,"name = ?","about_page");
        if(listOption.size()>0) {
          html = listOption.get(0).getValue();
        }

        webview.loadDataWithBaseURL(file_asset, html, mime, encoding, null);
    }

    protected void initWebview() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        {
            webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            new AlertDialog.Builder(getActivity()).create();

            webview.setWebChromeClient(new MyWebChromeClient());
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {

                hideProgressLoading();
            }
        }
    }

    @UiThread(delay = 1000)
    protected void hideProgressLoading() {

    }

    /**
     * Returns true when it used the back press to go back in the WebView history, and false when
     * there is no earlier page.
     */
    public boolean onBackPressed() {
        if (webview.canGoBack()) {

            webview.goBack();
            return true;
        }
        return false;
    }
}
