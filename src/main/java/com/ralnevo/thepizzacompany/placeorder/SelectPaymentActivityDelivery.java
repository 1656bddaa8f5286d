/*
 * Payment-method screen for delivery orders. Three checkboxes act as a single choice: cash goes to
 * the cash-input screen, while ABA and Wing check the order out with the server on a background
 * thread. After checkout, ABA opens PaymentActivity_ with the returned payment URL. Wing opens the
 * SDK PaymentActivity, and on success callGetOrderId fetches the order and returns its
 * receipt_html. Any successful result is passed to the caller with setResult and finish. A 401
 * reply logs the user out and stores a Runnable in runnable, which resultLogin runs to repeat the
 * request after sign-in succeeds.
 */
package com.ralnevo.thepizzacompany.placeorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import ralnevo.tool.Debug;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.payment.PaymentActivity_;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.rennovia.paymentsdk.PaymentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_select_payment_delivery)
public class SelectPaymentActivityDelivery extends BaseSubActivity {

    /**
     * Request code for the Wing SDK payment screen, matched by onResultPaymentWing.
     */
    protected static final int REQ_PAYMENT_WING = 2003;

    @ViewById
    protected CheckBox cbAba;

    @ViewById
    protected CheckBox cbWing;

    @ViewById
    protected CheckBox cbMoney;

    @ViewById
    protected TextView btnDone;

    @Extra
    protected PlaceOrderRequestObject params;

    @RestService
    protected Server server;

    /**
     * Order id saved by startPaymentActivityWing so that onResultPaymentWing can look the order up
     * after the SDK returns.
     */
    protected long orderId;

    /**
     * Guard against re-entry: unchecking a box inside a handler fires the other boxes' handlers,
     * and this flag makes those nested calls do nothing.
     */
    protected boolean updating = false;

    @CheckedChange(R.id.cbAba) void checkedChangedChAba(){
        // Runs on any change to cbAba, including unchecking. Trace for tapping cbWing: its handler
        // sets updating, and cbAba.setChecked(false) then re-enters here but is skipped because
        // updating is true.
        if(!updating) {
            updating = true;
            cbWing.setChecked(false);
            cbMoney.setChecked(false);
            updating = false;
        }
    }

    @CheckedChange(R.id.cbMoney) void checkedChangedCbMoney(){
        if(!updating) {
            updating = true;
            cbWing.setChecked(false);
            cbAba.setChecked(false);
            updating = false;
        }
    }

    @CheckedChange(R.id.cbWing) void checkedChangedCbWing(){
        if(!updating) {
            updating = true;
            cbAba.setChecked(false);
            cbMoney.setChecked(false);
            updating = false;
        }
    }

    @Click(R.id.layMoney) protected void onClickLayMoney(){
        // Tapping the row only checks the box, never unchecks it. The CheckedChange handler then
        // clears the other two boxes.
        cbMoney.setChecked(true);
    }

    @Click(R.id.layAba) protected void onClickLayAba(){
        cbAba.setChecked(true);
    }

    @Click(R.id.layWing) protected void onClickLayWing(){
        cbWing.setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @AfterViews protected void afterViews(){
        initAcb();
        btnDone.setText(getString(R.string.next));
    }

    @Override
    protected void initAcb() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getString(R.string.select_payment).toUpperCase());
    }

    @Click(R.id.btnDone) protected void onClickBtnDone(){
        // With no box checked, the user only sees an alert. Because the boxes are exclusive, at
        // most one of the branches below matches.
        if(!cbMoney.isChecked()
                && !cbAba.isChecked()
                && !cbWing.isChecked()) {
            Dialog.alert(getString(R.string.select_payment), this);
        }else if(cbMoney.isChecked()){
            params.setPayment_type(PlaceOrderRequestObject.CASH);
            // Cash needs no checkout here; the result comes back under 2001 to
            // onResultFromInputCash.
            InputCashActivityDelivery_.intent(this).params(params).startForResult(2001);
        }else if(cbAba.isChecked()){
            params.setPayment_type(PlaceOrderRequestObject.ABA);
            prepairSendOrder();
        }else if(cbWing.isChecked()){
            params.setPayment_type(PlaceOrderRequestObject.WING);
            prepairSendOrder();
        }
    }

    @OnActivityResult(2001) protected void onResultFromInputCash(int resultCode, Intent data){
        if(resultCode == RESULT_OK){
            // Passes the cash screen's result data straight through to this activity's caller.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @UiThread protected void onStartLoad(){
        Dialog.showProgressDialogLoading(this);
    }

    @UiThread protected void onFinishLoad(){
        Dialog.dismissProgressDialog();
    }

    /**
     * Also dismisses the progress dialog, so it closes on error even before onFinishLoad runs.
     */
    @UiThread protected void onLoadError(String msg){
        Dialog.alert(msg, this);
        Dialog.dismissProgressDialog();
    }

    @Background protected void prepairSendOrder(){
        // Static interceptor state is set before every request so connection errors route to this
        // activity. Timeouts are ignored.
        HttpInterceptor.context = this;
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternetConnection() {
                onNoInternet();
            }

            @Override
            public void onRequesTimeout() {

            }
        };
        try {
            onStartLoad();
            Response res = server.checkoutOrder(params);
            if (res.getCode() == 200) {
                // Queries returned by the server are run against the local database only when the
                // array is non-empty.
                if(res.getResult().getQueries().length > 0) {
                    SugarRecord.executeQuerys(res.getResult().getQueries());
                }
                String paymentUrl = res.getResult().getPayment_url();
                long orderId = res.getResult().getOrder_id();

                if(cbWing.isChecked()) {
                    getString(R.string.wing);
                    startPaymentActivityWing(res.getResult().getOrder_id(), res.getResult().getTotal_amount());
                }else if(cbAba.isChecked()){
                    String title = getString(R.string.visa_or_master);
                    // The ABA result returns under 2002 to onResultPayment.
                    PaymentActivity_.intent(this).paymentUrl(paymentUrl).title(title).orderId(orderId).startForResult(2002);
                }
            }else if (res.getCode() == 401) {
                if (this != null) {
                    AccountUtils.logOut(this);
                    // Saved retry: after a successful sign-in, resultLogin runs it. It clears
                    // itself, refreshes the token in params and repeats the checkout.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            runnable = null;
                            params.setAccess_token(AccountUtils.getAccessToken(SelectPaymentActivityDelivery.this));
                            prepairSendOrder();
                        }
                    };
                    SignInActivity_.intent(this).message(getString(R.string.you_need_to_login_to_use_this_feature)).startForResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY);
                }
            }else{
                // Any code other than 200 or 401 shows the server's name field as the error
                // message.
                onLoadError(res.getName());
            }
        } catch (Exception e) {
            // Any exception, including a failed request, shows a generic busy message.
            // onFinishLoad below still runs.
            onLoadError(getString(R.string.server_busy_try_again_later));
        }
        onFinishLoad();
    }

    protected void startPaymentActivityWing(long orderId, double amount){
        // Stored in the field because the Wing result callback receives no order id.
        this.orderId = orderId;
        Intent intent = new Intent(this,PaymentActivity.class);
        intent.putExtra("amount",amount);
        intent.putExtra("username", "YOUR_WING_USERNAME");
        intent.putExtra("biller_code", "YOUR_WING_BILLER_CODE");
        // The order id, as a string, is sent as the remark.
        intent.putExtra("remark", "" + orderId);
        intent.putExtra("rest_api_key", "YOUR_WING_REST_API_KEY");
        intent.putExtra("sandbox", false);
        intent.putExtra("default_card", "wing");
        // log the extras without the API key
        Bundle loggedExtras = new Bundle(intent.getExtras());
        loggedExtras.remove("rest_api_key");
        Debug.log(new Exception(), loggedExtras);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQ_PAYMENT_WING);
    }

    @OnActivityResult(2002) protected void onResultPayment(int resultCode, Intent data){
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    int callCount = 0;

    @OnActivityResult(REQ_PAYMENT_WING) protected void onResultPaymentWing(int resultCode, Intent data){
        Debug.log(new Exception(), resultCode);
        if(resultCode == RESULT_OK){
            // The retry counter is reset for each new Wing result, so callGetOrderId gets a full
            // three attempts.
            callCount = 0;
            callGetOrderId(orderId);
        }
    }

    /**
     * Pending action to repeat after login; it is set only in the 401 branches and cleared when it
     * runs.
     */
    Runnable runnable = null;

    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY) protected void resultLogin(int resultCode){
        if(resultCode == RESULT_OK){
            // A successful login with no pending action does nothing.
            if(runnable != null){
                runnable.run();
            }
        }
    }

    @Background public void callGetOrderId(final long orderId) {
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternetConnection() {
                onNoInternet();
                if (SelectPaymentActivityDelivery.this != null) {
                    LocalBroadcastManager.getInstance(SelectPaymentActivityDelivery.this).sendBroadcast(new Intent("request_error"));
                }
            }

            @Override
            public void onRequesTimeout() {

            }
        };
        HttpInterceptor.context = this;
        onStartLoad();
        try {
            String token = AccountUtils.getAccessToken(this);
            // With an empty token, no request is made; the loading dialog is shown and then
            // closed.
            if (!TextUtils.isEmpty(token)) {
                // Counted before the request, so the count includes the attempt that is about to
                // fail.
                callCount++;
                Response response = server.getOrderById(token, "" + orderId);
                Debug.log(new Exception(), new Gson().toJson(response));
                if (response.getCode() == 200) {
                    if(response.getResult().getQueries().length > 0) {
                        SugarRecord.executeQuerys(response.getResult().getQueries());
                    }
                    // Once the order is confirmed, the cart is renewed and the receipt HTML is
                    // returned to the caller.
                    app.renewCart();

                    if (SelectPaymentActivityDelivery.this != null) {
                        Intent data = new Intent();
                        data.putExtra("receipt_html", response.getResult().getReceipt_html());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } else if (response.getCode() == 401) {
                    if (SelectPaymentActivityDelivery.this != null) {
                        AccountUtils.logOut(SelectPaymentActivityDelivery.this);
                        // Unlike the exception retries, this retry after login does not reset
                        // callCount.
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                runnable = null;
                                callGetOrderId(orderId);
                            }
                        };
                        SignInActivity_.intent(SelectPaymentActivityDelivery.this).message(getString(R.string.you_need_to_login_to_use_this_feature)).startForResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY);
                    }
                } else {
                    showMsg(response.getName());
                }
            }
        } catch (Exception ex) {
            Debug.log(new Exception(), ex.getMessage());
            // Retries by calling itself. Trace: attempts 1 and 2 fail and retry; attempt 3 fails
            // with callCount 3, so the busy message is shown. The early return skips onFinishLoad,
            // and the retry calls onStartLoad again.
            if(callCount < 3){
                callGetOrderId(orderId);
                return;
            }
            showMsg(getString(R.string.server_busy_try_again_later));
        }
        onFinishLoad();
    }

    /**
     * Marked UiThread so background methods such as callGetOrderId can show alerts.
     */
    @UiThread protected void showMsg(String message){
        Dialog.alert(message, this);
    }
}
