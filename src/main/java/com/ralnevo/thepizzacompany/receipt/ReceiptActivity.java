/*
 * Hosts the receipt screen: ReceiptFragment reads the receiptHtml intent extra from this activity
 * when it attaches, and the close button finishes the activity.
 */
package com.ralnevo.thepizzacompany.receipt;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_receipt)
public class ReceiptActivity extends BaseActivity {

    @Extra protected String receiptHtml;

    @Click(R.id.btnClose) protected void OnClickBtnClose() {
        finish();
    }

}
