/*
 * Sets a new password using a verification code. A button click or the keyboard's done action
 * validates both fields, then shows a non-cancelable spinner. The request is then sent on a
 * background thread together with the stored access token. The reply returns on the UI thread,
 * where the dialog is dismissed and ServerUtils routes it to success or error. On success a long
 * toast is shown and the screen closes.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ralnevo.tool.DeviceUtils;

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

@EActivity(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseSubActivity {

    private static final String TAG = "ResetPasswordActivity";

    @ViewById
    EditText editCode;

    @ViewById
    EditText editNewPassword;

    @RestService
    Server mServer;

    /**
     * Built once in initAfterViews; it must exist before clickSendResetPassword shows it.
     */
    ProgressDialog mProgressDialog;

    @AfterViews
    protected void initAfterViews() {
        setTitle(R.string.title_reset_password);
        editNewPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key on the password field acts like the reset button; returning false
                // leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickSendResetPassword();
                }
                return false;
            }
        });

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setCancelable(false);
    }

    @Click(R.id.btn_reset_password)
    protected void clickSendResetPassword() {
        DeviceUtils.dismissKeyboard(editNewPassword);
        boolean isValid = checkInputFields();
        if (isValid) {
            mProgressDialog.show();
            sendResetPassword();
        }
    }

    /**
     * The code is checked first, so when both fields are empty only the code field shows an error.
     * The code is trimmed, but the password is taken as typed, so spaces count.
     */
    private boolean checkInputFields() {
        boolean isValid = false;
        String verifyCode = editCode.getText().toString().trim();
        String newPassword = editNewPassword.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            editCode.setError(getString(R.string.error_verify_code));
        } else if (TextUtils.isEmpty(newPassword)) {
            editNewPassword.setError(getString(R.string.error_password));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Runs on a background thread so the network call does not block the UI.
     */
    @Background
    protected void sendResetPassword() {
        // The interceptor's listener and context are static and shared, so they are set right
        // before the call to route no-connection and timeout errors back to this activity.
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
        // Reads the fields again with the same trimming used in validation, so the values sent
        // match those checked.
        ResetPasswordParams params = new ResetPasswordParams(AccountUtils.getAccessToken(this), editCode.getText().toString().trim(), editNewPassword.getText().toString());

        Response response = null;
        // A RestClientException leaves response null; it is still passed on so the progress dialog
        // gets dismissed.
        try {
            response = mServer.resetPassword(params);
        } catch (RestClientException e) {
            e.printStackTrace();
        }

        finishSendRequest(response);
    }

    @UiThread
    protected void finishSendRequest(Response response) {
        Log.i(TAG, response == null ? "null" : response.toString());
        // Dismissed before handling, so the dialog closes whatever the outcome, including a null
        // response.
        mProgressDialog.dismiss();
        ServerUtils.handleServerResponse(this, response, new ServerUtils.ServerResponseListener() {
            @Override
            public void onServerResponseSuccess(Response response) {
                // Only success needs local handling: confirm with a toast and close the screen.
                Toast.makeText(ResetPasswordActivity.this, R.string.alert_reset_password_success, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onServerResponseError(Response response) {

            }
        });
    }
}
