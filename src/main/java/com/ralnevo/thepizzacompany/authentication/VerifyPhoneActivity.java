/*
 * Screen where a user enters the code sent to their phone and submits it, or asks for the code to
 * be resent. Submitting checks the field on the main thread, shows a spinner, then sendVerifyCode
 * calls the server off the main thread with the stored access token and the trimmed code, and
 * finishSendVerify handles the reply on the main thread. On success it sets RESULT_OK, stores the
 * returned token as authorized and closes; on error it sets RESULT_CANCELED and marks the account
 * unauthorized. Resending follows the same background-then-UI pattern and shows a toast on
 * success.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseSubActivity;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.ServerUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_verify_phone)
public class VerifyPhoneActivity extends BaseSubActivity {
    /**
     * Request code the sign-up fragment matches in onActivityResult to route this screen's result
     * to onResultVerify.
     */
    public static final int REQUET_CODE_START_VERIFY_PHONE = 71;
    @ViewById
    EditText editCode;
    @RestService
    Server mServer;
    private ProgressDialog mProgressDialog;
    @AfterViews
    public void initAfterView() {
        setTitle(R.string.title_verify_phone);
        // Pressing Done on the keyboard submits exactly like the button; other actions return
        // false so their default behaviour still runs.
        editCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickSendVerifyCode();
                    handled = true;
                }

                return handled;
            }
        });

        this.mProgressDialog = new ProgressDialog(this);
        this.mProgressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.mProgressDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so the spinner stays up while a request is in flight; finishSendVerify
        // and finishResendCode dismiss it.
        this.mProgressDialog.setCancelable(false);

    }

    @Click(R.id.buttonSendVerifyCode)
    public void clickSendVerifyCode() {
        String code = editCode.getText().toString().trim();
        // Whitespace-only input trims to empty and shows an error on the field without contacting
        // the server.
        if(TextUtils.isEmpty(code)){
            editCode.setError(getString(R.string.error_verify_code));
        }else{
            DeviceUtils.dismissKeyboard(editCode);
            this.mProgressDialog.show();
            this.sendVerifyCode();
        }
    }

    @Background
    protected void sendVerifyCode() {
        // The interceptor's listener and context are static, so they are reassigned before every
        // call to point timeout and no-connection callbacks at this activity.
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternetConnection() {
                onNoInternet();
            }

            @Override
            public void onRequesTimeout() {
                onTimeout();
            }
        };
        HttpInterceptor.context = this;
        Response res = null;
        // The code is trimmed the same way as in clickSendVerifyCode, so the value sent matches
        // the one that passed the empty check.
        VerifyPhoneParams params = new VerifyPhoneParams(AccountUtils.getAccessToken(this), editCode.getText().toString().trim());

        try {
            res = mServer.verifyPhoneNumber(params);
        } catch (RestClientException e) {
            // On a RestClientException res stays null and is still passed on, so the UI step runs
            // and dismisses the spinner, with handleServerResponse receiving null.
            e.printStackTrace();
        }

        finishSendVerify(res);
    }

    @UiThread
    public void finishSendVerify(Response response) {
        Log.i("VerifyPhoneActivity", response == null ? "null" : response.toString());
        this.mProgressDialog.dismiss();
        Dialog.dismissProgressDialog();
        ServerUtils.handleServerResponse(this, response, new ServerUtils.ServerResponseListener() {
            @Override
            public void onServerResponseSuccess(Response response) {
                // The result is set before finish so the caller's onActivityResult sees RESULT_OK;
                // the access token from the response replaces the stored one.
                setResult(Activity.RESULT_OK);
                ServerUtils.executeResponseResult(response.getResult());
                AccountUtils.setAuthorization(VerifyPhoneActivity.this, true, response.getResult().getAccess_token());
                finish();
            }

            @Override
            public void onServerResponseError(Response response) {
                setResult(Activity.RESULT_CANCELED);
                // The activity stays open on error so the user can retry; authorization is cleared
                // while the current token is kept.
                AccountUtils.setAuthorization(VerifyPhoneActivity.this, false, AccountUtils.getAccessToken(VerifyPhoneActivity.this));
            }
        });
    }

    @Click(R.id.textResendCode)
    protected void clickResendCode(){
        DeviceUtils.dismissKeyboard(editCode);
        resendCode();
    }

    @Background
    protected void resendCode(){
        HttpInterceptor.apiCallErrorListner = new ApiCallErrorListner() {
            @Override
            public void onNoInternetConnection() {
                onNoInternet();
            }

            @Override
            public void onRequesTimeout() {
                onTimeout();
            }
        };
        HttpInterceptor.context = this;
        // showDialogLoading posts to the main thread, so the shared progress dialog appears while
        // the request runs on this thread.
        showDialogLoading();
        try {
            LoginTokenParams params = new LoginTokenParams(AccountUtils.getAccessToken(this));
            Response res = mServer.resendCode(params);
            finishResendCode(res);
        }catch (Exception e){
            onLoadFinish();
        }
    }

    @UiThread
    protected void onLoadFinish(){
        Dialog.dismissProgressDialog();
    }

    @UiThread
    protected void showDialogLoading(){
        Dialog.showProgressDialogLoading(this);
    }

    @UiThread
    protected void finishResendCode(Response response){
        Log.i("VerifyPhoneActivity", response == null ? "null" : response.toString());
        // Both the activity's spinner and the shared dialog are dismissed, whichever of them is
        // showing.
        this.mProgressDialog.dismiss();
        Dialog.dismissProgressDialog();
        ServerUtils.handleServerResponse(this, response, new ServerUtils.ServerResponseListener() {
            @Override
            public void onServerResponseSuccess(Response response) {
                Dialog.dismissProgressDialog();
                Toast.makeText(VerifyPhoneActivity.this, "Request successful.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onServerResponseError(Response response) {

            }
        });
    }
}
