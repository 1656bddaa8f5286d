/*
 * Holds the payment screen's extras and passes back presses to its payment fragment first.
 */
package com.ralnevo.thepizzacompany.payment;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

/**
 * The card payment page; PaymentFragment_ loads paymentUrl and reports the paid orderId.
 */
@EActivity(R.layout.activity_payment)
public class PaymentActivity extends BaseSubActivity {

    @FragmentById
    protected PaymentFragment frgPayment;

    @Extra
    protected String paymentUrl;

    @Extra
    protected String title;

    @Extra
    protected long orderId;

    @AfterViews
    protected void initAfterViews() {
        // Runs after views are bound; title is null if the launcher set no title extra.
        setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // A true return from the fragment ends back handling here; only on false does the default
        // activity back behaviour run.
        if (!frgPayment.onBackPressed())
            super.onBackPressed();
    }
}
