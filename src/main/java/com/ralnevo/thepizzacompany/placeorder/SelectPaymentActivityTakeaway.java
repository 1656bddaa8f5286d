/*
 * Lets a takeaway customer pick cash, ABA or Wing payment and submits the order held in params,
 * reusing the delivery screen's layout and fields. Tapping Done records the payment type on
 * params. Cash asks for confirmation and then checks the order out directly, while ABA and Wing
 * check out and then open a payment screen. Both submissions run in the background and point the
 * shared HttpInterceptor at this screen. On a 401 they log out, open sign-in and keep a retry in
 * runnable, which resultLogin runs after a successful login. Success ends with RESULT_OK, and the
 * result data is handed back to the caller.
 */
package com.ralnevo.thepizzacompany.placeorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.payment.PaymentActivity_;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.orm.SugarRecord;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_select_payment_delivery)
public class SelectPaymentActivityTakeaway extends SelectPaymentActivityDelivery{

    /**
     * Display text for the order total, shown as given in the cash confirmation message.
     */
    @Extra protected String totalStr;
    /**
     * Outlet name shown upper-cased in the cash confirmation and sent as the analytics label. It
     * must be non-null before the cash dialog is built, because toUpperCase is called on it.
     */
    @Extra protected String outlet;

    /**
     * Cash is tested first, so if more than one box is checked, cash wins over ABA and ABA wins
     * over Wing. With none checked, only an alert appears and params is left unchanged.
     */
    @Click(R.id.btnDone)
    @Override
    protected void onClickBtnDone() {

        if(!cbMoney.isChecked() && !cbAba.isChecked() && !cbWing.isChecked()){
            Dialog.alert(getString(R.string.select_payment), SelectPaymentActivityTakeaway.this);
        } else if(cbMoney.isChecked()){
            params.setPayment_type(PlaceOrderRequestObject.CASH);
            showDialogConfirmPayByCash();
        } else if(cbAba.isChecked()){
            params.setPayment_type(PlaceOrderRequestObject.ABA);
            prepairSendOrder();
        } else if(cbWing.isChecked()){
            params.setPayment_type(PlaceOrderRequestObject.WING);
            prepairSendOrder();
        }
    }

    /**
     * Builds a message whose br tags put pay type, total and outlet in separate blocks, and shows
     * it with OK and Cancel. Only OK leads to submission; Cancel just closes the dialog.
     */
    protected void showDialogConfirmPayByCash() {
        String title = getString(R.string.takeaway_order);
        String msg = "<br/><br/>"+getString(R.string.takeaway_pay_type)+": "+getString(R.string.cash)+"<br/><br/>"
                +getString(R.string.total)+": "+ totalStr+"<br/><br/>"
                +getString(R.string.outlet)+": "+ outlet.toUpperCase();

        String captionCancel = getString(R.string.cancel);
        String captionOk = getString(R.string.ok);

        Dialog.alert(SelectPaymentActivityTakeaway.this, title, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Submission starts only after the dialog is dismissed, and it runs off the main
                // thread.
                prepairSendOrderWithCash();
            }
        }, captionOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, captionCancel, true);
    }

    /**
     * Request 2001 results are passed back to this screen's caller unchanged on RESULT_OK; any
     * other result keeps the screen open.
     */
    @OnActivityResult(2001)
    @Override
    protected void onResultFromInputCash(int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Background
    protected void prepairSendOrderWithCash() {
        // Nothing is sent when no access token is stored; loading then just finishes.
        onStartLoad();

        // HttpInterceptor holds a static context and listener, so both are repointed at this
        // screen before each request. A no-internet report is forwarded to onNoInternet, and a
        // timeout is ignored.
        HttpInterceptor.context = this;
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onRequesTimeout() {

            }

            @Override
            public void onNoInternetConnection() {
                onNoInternet();
            }
        };

        try {
            String token = AccountUtils.getAccessToken(SelectPaymentActivityTakeaway.this);
            if(!TextUtils.isEmpty(token)){
                // Blocking server call, which is allowed here because this method runs on a
                // background thread.
                Response res = server.checkoutOrder(params);
                if(res.getCode() == 200){
                    // Queries returned by the server are run on the local database before the cart
                    // rows are updated.
                    if(res.getResult().getQueries().length > 0){
                        SugarRecord.executeQuerys(res.getResult().getQueries());
                    }
                    // Marks the open cart rows (status 0) as status 1, then asks the app to renew
                    // its cart.
                    SugarRecord.executeQuery("update cart set status=1 where status=0");
                    app.renewCart();

                    if(SelectPaymentActivityTakeaway.this!=null) {
                        Intent i = new Intent();
                        // The server's receipt_html reaches the caller through the result intent
                        // under the key receipt_html.
                        i.putExtra("receipt_html", res.getResult().getReceipt_html());

                        app.analyticTrackEvent(MyApp.PLACE_ORDER_TAKEAWAY, outlet, 0);

                        setResult(RESULT_OK, i);
                        finish();
                    }
                } else if(res.getCode() == 401){
                    // Session expired: log out, sign in again, then retry this order
                    if(SelectPaymentActivityTakeaway.this!=null) {
                        AccountUtils.logOut(SelectPaymentActivityTakeaway.this);
                        // The retry first clears runnable so a later login result does not rerun
                        // it. It then puts the new access token on params and resubmits the cash
                        // order.
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                runnable = null;
                                params.setAccess_token(AccountUtils.getAccessToken(SelectPaymentActivityTakeaway.this));
                                prepairSendOrderWithCash();
                            }
                        };
                        SignInActivity_.intent(SelectPaymentActivityTakeaway.this).message(getString(R.string.you_need_to_login_to_use_this_feature)).startForResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY);
                    }
                }  else {
                    // Any other status code shows the response's name field as the error message.
                    onFailedLoad(res.getName());
                }
            }
        } catch (Exception e) {
            // Any exception from the call or from handling the response shows a generic busy
            // message instead.
            onFailedLoad(getString(R.string.server_busy_try_again_later));
        }


        // Reached after every branch of the try, including after setResult and finish.
        onFinishLoad();
    }

    /**
     * Alerts the message and dismisses the progress dialog on the main thread, since it is called
     * from the background submission.
     */
    @UiThread
    protected void onFailedLoad(String msg){
        Dialog.alert(msg, this);
        Dialog.dismissProgressDialog();
    }

    /**
     * Submits the order for ABA or Wing payment. Unlike the cash path, it does not check for a
     * stored token, does not update cart rows, and reports errors through onLoadError.
     */
    @Background
    @Override
    protected void prepairSendOrder() {
        onStartLoad();

        HttpInterceptor.context = this;
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onRequesTimeout() {

            }

            @Override
            public void onNoInternetConnection() {
                onNoInternet();
            }
        };

        try {
            Response res = server.checkoutOrder(params);
            if(res.getCode() == 200){
                if(res.getResult().getQueries().length > 0){
                    SugarRecord.executeQuerys(res.getResult().getQueries());
                }

                // The server's payment URL and order id drive the next screen. ABA opens
                // PaymentActivity_ for request 2002, and Wing hands the order id and total amount
                // to startPaymentActivityWing.
                String paymentUrl = res.getResult().getPayment_url();
                long orderId = res.getResult().getOrder_id();
                if(cbAba.isChecked()) {
                    String title = getString(R.string.visa_or_master);
                    PaymentActivity_.intent(SelectPaymentActivityTakeaway.this).paymentUrl(paymentUrl).title(title).orderId(orderId).startForResult(2002);
                } else if(cbWing.isChecked()) {
                    startPaymentActivityWing(res.getResult().getOrder_id(), res.getResult().getTotal_amount());
                }
            } else if(res.getCode() == 401){
                if(SelectPaymentActivityTakeaway.this!=null) {
                    AccountUtils.logOut(SelectPaymentActivityTakeaway.this);
                    // Same retry pattern as the cash path, but it resubmits through
                    // prepairSendOrder.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            runnable = null;
                            params.setAccess_token(AccountUtils.getAccessToken(SelectPaymentActivityTakeaway.this));
                            prepairSendOrder();
                        }
                    };
                    SignInActivity_.intent(SelectPaymentActivityTakeaway.this).message(getString(R.string.you_need_to_login_to_use_this_feature)).startForResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY);
                }
            }  else {
                onLoadError(res.getName());
            }
        } catch (Exception e) {
            onLoadError(getString(R.string.server_busy_try_again_later));
        }


        onFinishLoad();
    }

    /**
     * A successful payment screen result for request 2002 is forwarded to the caller, and this
     * screen closes.
     */
    @OnActivityResult(2002)
    @Override
    protected void onResultPayment(int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Runs the pending retry only after a successful login. If no 401 has stored one, runnable is
     * null and nothing happens.
     */
    @OnActivityResult(AccountUtils.REQUEST_CODE_START_LOGIN_ACTIVITY)
    @Override
    protected void resultLogin(int resultCode){
        if (resultCode == RESULT_OK && runnable != null) {
            runnable.run();
        }
    }
}
