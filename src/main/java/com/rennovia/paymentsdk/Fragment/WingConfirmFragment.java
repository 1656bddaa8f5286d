/*
 * Runs a three-step payment chain behind the pay button. TokenProcess fetches a login token,
 * ValidatePayment sends the encrypted PIN with the amount and payee details to get a session id,
 * and CommitPayment repeats that request with the session id to finish the payment. Each task
 * starts the next from its onPostExecute, so the order is fixed, and data passes between steps
 * only through Global.HEARDER and the session_id field. One progress dialog stays up across all
 * three steps, and an error response, a null response or an exception dismisses it and stops the
 * chain. On success the filtered result is broadcast, stored on PaymentActivity, and
 * WingSuccessFragment is shown.
 */
package com.rennovia.paymentsdk.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rennovia.paymentsdk.PaymentActivity;
import com.rennovia.paymentsdk.R;
import com.rennovia.paymentsdk.Utils.AESEncryption;
import com.rennovia.paymentsdk.Utils.FragmentHelper;
import com.rennovia.paymentsdk.Utils.Global;
import com.rennovia.paymentsdk.Utils.ServiceHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WingConfirmFragment extends Fragment {

    /**
     * Read when the button is clicked, and used by hideKeyboard for its window token.
     */
    EditText etWingPin;
    private ProgressDialog mProgressDialog;
    /**
     * Holds whichever step is running: each step replaces it with the next one, so the dialog's
     * back handler always cancels the live step.
     */
    AsyncTask task;

    /**
     * Builds and shows a new dialog only when none is showing, so repeated clicks during a request
     * don't stack dialogs. setCancelable(false) turns off the default back and outside-touch
     * cancel, and the overridden onBackPressed handles back itself.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(getContext()) {
                @Override
                public void onBackPressed() {
                    // cancel(true) keeps the running step's onPostExecute from running, so the
                    // next step is never started and the chain ends here.
                    task.cancel(true);
                    mProgressDialog.dismiss();
                    Toast.makeText(getContext(), "Operation Cancelled", Toast.LENGTH_LONG).show();
                }
            };
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Waiting....");
            mProgressDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wing_confirm, container, false);
        PaymentActivity.setTitleCenter("Confirmation");

        TextView tvAccNo = (TextView) view.findViewById(R.id.tvAccNo);
        TextView tvName = (TextView) view.findViewById(R.id.tvCustomerName);
        etWingPin = (EditText) view.findViewById(R.id.etWingPin);
        Button btn = (Button) view.findViewById(R.id.btnWingPayNow);
        // Both values come from static PaymentActivity fields, and when one is empty the layout's
        // default text stays.
        if (!TextUtils.isEmpty(PaymentActivity.ACCOUNT_NUMBER)) {
            tvAccNo.setText(PaymentActivity.ACCOUNT_NUMBER);
        }
        if (!TextUtils.isEmpty(PaymentActivity.CUSTOMER_NAME)) {
            tvName.setText(PaymentActivity.CUSTOMER_NAME);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty PIN starts the chain. With an empty account number the click
                // does nothing at all, and no error is shown.
                if (!TextUtils.isEmpty(etWingPin.getText())) {
                    if (!TextUtils.isEmpty(PaymentActivity.ACCOUNT_NUMBER)) {
                        showProgressDialog();
                        // The PIN is copied into a field before the task starts because the
                        // background steps read it off the UI thread.
                        mWingPin = etWingPin.getText().toString();
                        task = new TokenProcess().execute();
                        hideKeyboard();
                    }
                } else {
                    etWingPin.setError("Please enter your Wing Account PIN");
                }
            }
        });

        return view;
    }

    /**
     * session_id is written by ValidatePayment and read by CommitPayment. result receives only the
     * TokenProcess response, because the other two tasks shadow it with their own field.
     */
    String session_id = "";
    String result = "";

    /**
     * Step one: posts the login form fields to BASEURL + Global.LOGIN_TOKEN and leaves the raw
     * response in the fragment's result.
     */
    private class TokenProcess extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            ServiceHandler sh = new ServiceHandler();

            AESEncryption.encrypt("PASSWORD_PLACEHOLDER", Global.AESKey);
            params.add(new BasicNameValuePair("username", "sdkuser"));
            params.add(new BasicNameValuePair("password", "PASSWORD_PLACEHOLDER"));
            params.add(new BasicNameValuePair("grant_type", "password"));
            params.add(new BasicNameValuePair("client_id", "CLIENT_ID_PLACEHOLDER"));
            params.add(new BasicNameValuePair("client_secret", "CLIENT_SECRET_PLACEHOLDER"));
            Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            params.add(new BasicNameValuePair("device_id", "testing"));

            // A null result is treated in onPostExecute as a connection failure.
            result = sh.makeServiceCall(PaymentActivity.BASEURL + Global.LOGIN_TOKEN, 2, params);

            return null;
        }

        /**
         * Runs on the UI thread. A response with error_code shows its message and ends the chain.
         * Otherwise the token field is decoded as a JWT, and its access_token becomes the bearer
         * header.
         */
        @Override
        protected void onPostExecute(Void res) {
            try {
                if (result != null) {
                    JSONObject resultObject = new JSONObject(result);
                    if (resultObject.has("error_code")) {
                        Toast.makeText(getContext(), resultObject.getString("message"), Toast.LENGTH_SHORT).show();
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } else {
                        JSONObject dec_resultObject = AESEncryption.decodeJWT(resultObject.getString("token"), "JWT_KEY_PLACEHOLDER");
                        // getString throws JSONException when a key is missing, so a decoded token
                        // without refresh_token or token_type falls into the catch and ends the
                        // chain.
                        dec_resultObject.getString("refresh_token");
                        dec_resultObject.getString("token_type");
                        String access_token = dec_resultObject.getString("access_token");

                        // For example, an access token of abc is stored as "Bearer abc". It is set
                        // before ValidatePayment starts, so it is in place when that request is
                        // built.
                        Global.HEARDER = "Bearer " + access_token;
                        task = new ValidatePayment().execute();
                    }
                } else {
                    Toast.makeText(getContext(), "Net Connection Failed", Toast.LENGTH_LONG).show();
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

    /**
     * The plain PIN from the input; each later step encrypts it again with Global.AESKey.
     */
    String mWingPin;

    /**
     * Step two: validates the payment for the account and, on success, yields the session_id
     * needed by the commit.
     */
    private class ValidatePayment extends AsyncTask<Void, Void, Void> {
        /**
         * Shadows the fragment's result, so this response never overwrites the token response.
         */
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... para) {
            // Only the encrypted form goes into the request parameters, never the plain PIN.
            String encpasscode = AESEncryption.encrypt(mWingPin, Global.AESKey);
            ServiceHandler sh = new ServiceHandler();
            String accNo = PaymentActivity.ACCOUNT_NUMBER;
            // The account number sits between the two constants as part of the path.
            String urlHost = PaymentActivity.BASEURL + Global.PAYMENT_VALIDATE + accNo + Global.PAYMENT_VALIDATE_END;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("currency", PaymentActivity.CURRENCY));
            params.add(new BasicNameValuePair("amount", String.valueOf(PaymentActivity.AMOUNT)));
            params.add(new BasicNameValuePair("passcode", encpasscode));
            // till_number takes precedence, and biller_code is sent only when no till number is
            // set. When both are empty, neither is sent.
            if (!TextUtils.isEmpty(PaymentActivity.TILL_NUMBER)) {
                params.add(new BasicNameValuePair("till_number", PaymentActivity.TILL_NUMBER));
            } else if (!TextUtils.isEmpty(PaymentActivity.BILLER_CODE)) {
                params.add(new BasicNameValuePair("biller_code", PaymentActivity.BILLER_CODE));
            }
            if (!TextUtils.isEmpty(PaymentActivity.REMARK)) {
                params.add(new BasicNameValuePair("remark", PaymentActivity.REMARK));
            }
            // Each attribute pair is sent only when both name and value are non-empty, so a name
            // without a value drops both.
            if (!TextUtils.isEmpty(PaymentActivity.ATTR1_NAME) && !TextUtils.isEmpty(PaymentActivity.ATTR1_VALUE)) {
                params.add(new BasicNameValuePair("attr1_name", PaymentActivity.ATTR1_NAME));
                params.add(new BasicNameValuePair("attr1_value", PaymentActivity.ATTR1_VALUE));
            }
            if (!TextUtils.isEmpty(PaymentActivity.ATTR2_NAME) && !TextUtils.isEmpty(PaymentActivity.ATTR2_VALUE)) {
                params.add(new BasicNameValuePair("attr2_name", PaymentActivity.ATTR2_NAME));
                params.add(new BasicNameValuePair("attr2_value", PaymentActivity.ATTR2_VALUE));
            }
            result = sh.makeServiceCall(urlHost, 2, params, Boolean.TRUE);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (result != null) {
                    JSONObject object = new JSONObject(result);
                    if (object.has("error_code")) {
                        Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_LONG).show();
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } else {
                        AESEncryption.encrypt(mWingPin, Global.AESKey);

                        session_id = object.getString("session_id");
                        task = new CommitPayment().execute();
                    }
                } else {
                    Toast.makeText(getContext(), "Net Connection Failed", Toast.LENGTH_LONG).show();
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Step three: commits the payment and hands the filtered result to the caller and the success
     * screen.
     */
    private class CommitPayment extends AsyncTask<Void, Void, Void> {
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... para) {
            String encpasscode = AESEncryption.encrypt(mWingPin, Global.AESKey);
            ServiceHandler sh = new ServiceHandler();
            String accNo = PaymentActivity.ACCOUNT_NUMBER;
            // Same path layout as validation, on the commit endpoint. The payload drops remark and
            // the attribute pairs and adds session_id.
            String urlHost = PaymentActivity.BASEURL + Global.PAYMENT_COMMIT + accNo + Global.PAYMENT_COMMIT_END;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("currency", PaymentActivity.CURRENCY));
            params.add(new BasicNameValuePair("amount", String.valueOf(PaymentActivity.AMOUNT)));
            params.add(new BasicNameValuePair("passcode", encpasscode));
            if (!TextUtils.isEmpty(PaymentActivity.TILL_NUMBER)) {
                params.add(new BasicNameValuePair("till_number", PaymentActivity.TILL_NUMBER));
            } else if (!TextUtils.isEmpty(PaymentActivity.BILLER_CODE)) {
                params.add(new BasicNameValuePair("biller_code", PaymentActivity.BILLER_CODE));
            }
            // Set by ValidatePayment just before this task was started.
            params.add(new BasicNameValuePair("session_id", session_id));
            result = sh.makeServiceCall(urlHost, 2, params, Boolean.TRUE);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Dismissed first because this is the last step, so the dialog closes whatever the
                // outcome.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (result != null) {
                    JSONObject newObject = new JSONObject();
                    JSONObject object = new JSONObject(result);
                    if (object.has("error_code")) {
                        Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        // Copies only the listed keys, as strings, and drops every other key.
                        // wing_account is kept only when PaymentActivity.REMEMBER_ME is true. For
                        // example, {"amount":10,"wing_account":"x","foo":"y"} with REMEMBER_ME
                        // false becomes {"amount":"10"}.
                        Iterator<?> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (key.equals("amount") || key.equals("fee") || key.equals("total")
                                    || key.equals("exchange_rate") || key.equals("biller_name")
                                    || key.equals("till_number") || key.equals("transaction_id")
                                    || key.equals("customer_name") || key.equals("remark")
                                    || key.equals("attr1_name") || key.equals("attr1_value")
                                    || key.equals("attr2_name") || key.equals("attr2_value")) {
                                newObject.put(key, object.getString(key));
                            } else if (key.equals("wing_account") && PaymentActivity.REMEMBER_ME) {
                                newObject.put(key, object.getString(key));
                            }

                        }

                        // setPackage limits delivery to receivers in this app's own package.
                        Intent i = new Intent("com.wingsdk.APIMessageEvent");
                        i.setPackage(getContext().getPackageName());
                        i.putExtra("result", newObject.toString());
                        getContext().sendBroadcast(i);

                        // Read from the full response rather than the filtered copy. If it is
                        // absent, getString throws after the broadcast was already sent, and the
                        // success screen is not shown.
                        PaymentActivity.TRANSCATION_ID = object.getString("transaction_id");

                        PaymentActivity.RESULT = newObject.toString();
                        FragmentHelper.GoToFragment(new WingSuccessFragment(), getFragmentManager());
                    }
                } else {
                    Toast.makeText(getContext(), "Net Connection Failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Exceptions are only printed, because the dialog was already dismissed above.
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs the PIN field's window token, so it works only once the view has been created.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etWingPin.getWindowToken(), 0);
    }


}
