/*
 * Screen that asks for a phone number and requests a password reset for it. The send button and
 * the keyboard Done action both submit. An empty trimmed number shows an error; otherwise the
 * keyboard closes and a background call posts a ForgetPasswordParams. On success, the returned
 * access token is stored, the reset-password screen opens and this one finishes; errors leave the
 * screen open.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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

@EActivity(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseSubActivity {

    @ViewById
    EditText editPhone;

    @RestService
    Server mServer;
    /**
     * Created in initAfterView; onLoadFinish and finishSendForgetPassword dismiss it along with
     * the shared Dialog spinner.
     */
    private ProgressDialog mProgressDialog;

    @AfterViews
    public void initAfterView() {
        setTitle(R.string.forget_password);

        editPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the phone keyboard goes through the same check as the send button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickSendForgetPassword();
                    handled = true;
                }
                return handled;
            }
        });

        mProgressDialog = new ProgressDialog(ForgetPasswordActivity.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setCancelable(false);

    }


    /**
     * Checks the trimmed phone before sending, and an empty value shows the error_username
     * message.
     */
    @Click(2131296383)
    public void clickSendForgetPassword() {
        String phone = editPhone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            editPhone.setError(getString(R.string.error_username));
        } else {
            DeviceUtils.dismissKeyboard(editPhone);
            sendForgetPassword();
        }
    }

    /**
     * Points the static interceptor listener and context at this activity just before the request.
     * The phone is read from the view again here, and any exception only closes the dialogs.
     */
    @Background
    protected void sendForgetPassword() {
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
        HttpInterceptor.context = ForgetPasswordActivity.this;
        showDialogLoading();
        try {
            ForgetPasswordParams params = new ForgetPasswordParams(editPhone.getText().toString().trim());
            Response res = mServer.forgetPassword(params);
            finishSendForgetPassword(res);
        } catch (Exception e) {
            onLoadFinish();
        }
    }

    @UiThread
    protected void onLoadFinish() {
        mProgressDialog.dismiss();
        Dialog.dismissProgressDialog();
    }

    @UiThread
    protected void showDialogLoading() {
        Dialog.showProgressDialogLoading(this);
    }

    private static final String TAG = "ForgetPasswordActivity";

    /**
     * On success, the token from the result is stored before the generated ResetPasswordActivity_
     * starts, and finish() keeps this screen out of the back stack.
     */
    @UiThread
    public void finishSendForgetPassword(Response response) {
        Log.i(TAG, (response != null) ? response.toString() : "null");
        mProgressDialog.dismiss();
        Dialog.dismissProgressDialog();
        ServerUtils.handleServerResponse(this, response, new ServerUtils.ServerResponseListener() {
            @Override
            public void onServerResponseSuccess(Response response) {
                AccountUtils.setAccessToken(ForgetPasswordActivity.this, response.getResult().getAccess_token());
                ResetPasswordActivity_.intent(ForgetPasswordActivity.this).start();
                finish();
            }

            @Override
            public void onServerResponseError(Response response) {

            }
        });
    }
}
