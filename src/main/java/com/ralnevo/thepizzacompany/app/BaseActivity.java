/*
 * Serves as the common activity base. It applies the saved language to the app resources before
 * each activity creates itself, and it offers the cart and notification menu entries. It also
 * turns a finished checkout into the order-finished screen: the cart is started with request code
 * 110, and a result with that code that carries receipt_html opens the receipt. The no-internet
 * and timeout handlers close any progress dialog and show a toast.
 */
package com.ralnevo.thepizzacompany.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import ralnevo.tool.Debug;
import ralnevo.tool.Dialog;
import ralnevo.tool.SharedPrefUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.notification.NotificationListActivity_;

import java.util.Locale;

import orderFinished.OrderFinishedActivity_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;

@EActivity
public class BaseActivity extends AppCompatActivity {

    @App
    protected MyApp app;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale must be in place before super.onCreate, so that layouts and strings loaded
        // during creation use the chosen language.
        resetupLanguage();
        super.onCreate(savedInstanceState);
    }

    protected void resetupLanguage() {
        String lan = SharedPrefUtils.getString(this, "language");
        // A missing or empty saved language falls back to English.
        if (lan == null || lan.length() == 0) {
            lan = "en";
        }
        changeLenguage(lan, this);
    }

    /**
     * Changes the configuration of the given context's Resources in place; setLocale exists from
     * API 17, and older devices get the locale field set directly.
     */
    public static void changeLenguage(String len, Context context) {
        Locale myLocale = new Locale(len);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(myLocale);
        } else {
            conf.locale = myLocale;
        }
        res.updateConfiguration(conf, dm);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cart) {
            // Request code 110 must match the one handled by onResultPlaceOrder.
            CartActivity_.intent(this).startForResult(110);
        } else if (id == R.id.action_notification) {
            Debug.log(new Exception());
            NotificationListActivity_.intent(this).start();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @OnActivityResult(110)
    protected void onResultPlaceOrder(int resultCode, Intent data) {
        // A cancelled result, a missing intent or a missing receipt_html extra does nothing.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("receipt_html")) {
            OrderFinishedActivity_.intent(this).receiptHtml(data.getExtras().getString("receipt_html")).start();
        }
    }

    /**
     * Annotated to run on the UI thread, so network code on background threads can call it.
     */
    @UiThread
    protected void onNoInternet() {
        Dialog.dismissProgressDialog();
        Dialog.showToast(this, getString(R.string.no_internet));
    }

    @UiThread
    protected void onTimeout() {
        Dialog.dismissProgressDialog();
        Dialog.showToast(this, getString(R.string.server_busy_try_again_later));
    }
}
