/*
 * Keeps one payment in static fields. onCreate fills them from the starting intent's username,
 * amount, biller_code and remark extras and from the wing.url system property, then shows
 * WingConfirmFragment. setTitleCenter lets any code change the toolbar title while the screen
 * exists.
 */
package com.rennovia.paymentsdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.rennovia.paymentsdk.Fragment.WingConfirmFragment;
import com.rennovia.paymentsdk.Utils.FragmentHelper;

/**
 * The mobile-money payment screen: takes the payment from the caller's extras, shows the PIN
 * confirmation and finishes with RESULT_OK once paid. The fragments read the payment from the
 * static fields.
 */
public class PaymentActivity extends AppCompatActivity {

    /** Setting wing.url (system property); ends with "/". */
    public static String BASEURL = "";
    public static String ACCOUNT_NUMBER;
    /**
     * This class never assigns CUSTOMER_NAME, TILL_NUMBER, the attribute fields, REMEMBER_ME,
     * TRANSCATION_ID or RESULT, so they hold whatever other code stored.
     */
    public static String CUSTOMER_NAME;
    public static String CURRENCY = "USD";
    public static String TILL_NUMBER;
    public static String BILLER_CODE;
    public static String REMARK;
    public static String ATTR1_NAME;
    public static String ATTR1_VALUE;
    public static String ATTR2_NAME;
    public static String ATTR2_VALUE;
    public static double AMOUNT;
    public static boolean REMEMBER_ME;
    public static String TRANSCATION_ID;
    public static String RESULT;

    /**
     * Static, so it refers to the title view from the most recent onCreate, and it keeps that
     * reference after the screen finishes.
     */
    private static TextView tvTitleCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wing_payment);
        tvTitleCenter = (TextView) findViewById(R.id.toolbarTitle);
        BASEURL = System.getProperty("wing.url", "");
        Intent intent = getIntent();
        ACCOUNT_NUMBER = intent.getStringExtra("username");
        // Without an amount extra the payment amount is 0.
        AMOUNT = intent.getDoubleExtra("amount", 0);
        BILLER_CODE = intent.getStringExtra("biller_code");
        REMARK = intent.getStringExtra("remark");
        // On re-creation the fragment manager restores the current step, so the first step is
        // added only once. The static fields are still reread from the intent on every creation.
        if (savedInstanceState == null) {
            FragmentHelper.GoToFragment(new WingConfirmFragment(), getSupportFragmentManager());
        }
    }

    public static void setTitleCenter(String title) {
        // Before any onCreate the view is null, and the title is simply not set.
        if (tvTitleCenter != null) {
            tvTitleCenter.setText(title);
        }
    }
}
