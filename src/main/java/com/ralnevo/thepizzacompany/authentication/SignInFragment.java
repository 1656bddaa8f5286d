/*
 * Signs the user in with either a username and password or a Facebook account. The password path
 * validates the fields, shows a loading dialog and posts the credentials on a background thread.
 * The Facebook path waits for the profile tracker, fetches the user's Graph data, then posts the
 * Facebook token. Both replies reach finishSendLogin: 200 saves the access token and finishes with
 * RESULT_OK, 404 opens sign-up prefilled, and other codes clear authorization and log out of
 * Facebook. Sign-up's own result returns through onActivityResult.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ralnevo.khmer.TextViewRobotoHelper;
import ralnevo.tool.Debug;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;
import ralnevo.tool.SharedPrefUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.gcm.RegistrationIntentService_;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.ServerUtils;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_signin)
public class SignInFragment extends BaseFragment {

    private static final String TAG = "SignInFragment";

    @ViewById
    protected TextView tvMsg;

    @ViewById
    EditText editUsername;

    @ViewById
    EditText editPassword;

    @ViewById
    LoginButton facebookLoginButton;

    @RestService
    Server mServer;

    /**
     * Read permissions the Facebook login button asks for.
     */
    private static final String[] sREAD_PERMISSIONS = new String[]{"email", "public_profile"};

    /**
     * Graph data for the current Facebook user, set in the profile tracker's callback and used to
     * prefill sign-up after a 404.
     */
    JSONObject facebookJson;

    /**
     * Created in onCreate, before initAfterView registers the button callback on it;
     * onActivityResult forwards results to it.
     */
    CallbackManager mCallbackManager;

    AccessTokenTracker mAccessTokenTracker;

    ProfileTracker mProfileTracker;


    /**
     * Username typed for the password login, set on the background thread and saved as the
     * remembered name on success; the Facebook path never sets it.
     */
    String username;

    /**
     * Extra key under which the sign-up screen returns the registered username.
     */
    static final String EXTRA_USERNAME = "extra-username";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackManager = CallbackManager.Factory.create();
    }

    @AfterViews
    public void initAfterView() {
        Typeface facebookTypeFonts = TextViewRobotoHelper.getTypeFace(facebookLoginButton.getContext(), Typeface.BOLD);
        facebookLoginButton.setTypeface(facebookTypeFonts);
        facebookLoginButton.setPermissions(sREAD_PERMISSIONS);
        // Makes this fragment the login host, so the Facebook login result arrives in this
        // fragment's onActivityResult.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only shows the loading dialog; the server sign-in is started later by the
                // profile tracker once the Facebook profile is known.
                Dialog.showProgressDialogLoading(getActivity());
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "login canceled");
                Debug.log(new Exception());
                // The host activity is marked canceled but stays open, so the user can retry.
                getActivity().setResult(Activity.RESULT_CANCELED);
                Toast.makeText(getActivity(), R.string.alert_login_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Debug.log(new Exception(), e.getMessage());
                Log.e(TAG, "login error: " + e.getMessage());
                getActivity().setResult(Activity.RESULT_CANCELED);
                Toast.makeText(getActivity(), R.string.alert_login_error, Toast.LENGTH_SHORT).show();
            }
        });


        // Only logs token changes; both trackers start tracking when built and are stopped in
        // onDestroy.
        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                Log.i(TAG, "onCurrentAccessTokenChanged");
            }
        };

        // Once the Facebook profile is known, fetch the user's details and log in with the token
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                Log.i(TAG, "onCurrentProfileChanged");
                GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                facebookJson = object;
                                Log.i(TAG, facebookJson + "");
                                // Continues even if the Graph call gave no data, because
                                // onFacebookLoginSuccess checks only the current token and
                                // profile.
                                onFacebookLoginSuccess();
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }
        };

        // Prefills the username saved by onAuthenticateSuccess on the last successful sign-in.
        String rememberUsername = SharedPrefUtils.getString(getActivity(), AccountUtils.PREF_REMEMBER_USERNAME);
        editUsername.setText(rememberUsername);
        editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the password keyboard signs in and consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clickSignIn();
                    handled = true;
                }
                return handled;
            }
        });
        // Casts the host to SignInActivity, so this fragment only works inside that activity.
        String msg = ((SignInActivity) getActivity()).message;
        if (msg != null && msg.length() > 0) {
            tvMsg.setText(msg);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the trackers so their callbacks no longer reach this destroyed fragment.
        mAccessTokenTracker.stopTracking();
        mProfileTracker.stopTracking();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        // Forward first so the Facebook callback sees its own result. The sign-up result is
        // handled separately below.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK finishes sign-in with the returned username, or an empty string when the data
        // or the extra is missing. A cancel also drops the Facebook session, so a later attempt
        // starts fresh.
        if (requestCode == AccountUtils.REQUEST_CODE_START_REGISTER_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                String username = "";
                if (data != null) {
                    username = data.getStringExtra(EXTRA_USERNAME);
                }
                if(username==null){
                    username = "";
                }
                onAuthenticateSuccess(username);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                getActivity().setResult(Activity.RESULT_CANCELED);

                // clear fb session
                LoginManager.getInstance().logOut();

                Toast.makeText(getActivity(), R.string.alert_sign_up_canceled, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Click(R.id.buttonSignIn)
    public void clickSignIn() {
        DeviceUtils.dismissKeyboard(editPassword);
        boolean isValid = checkInputFields();
        if (isValid) {
            showDialogLoading();
            sendLoginEmail();
        }
    }

    @UiThread
    protected void showDialogLoading() {
        Dialog.showProgressDialogLoading(getActivity());
    }

    @Click(R.id.textForgetPassword)
    public void clickForgetPassword() {
        ForgetPasswordActivity_.intent(this).start();
    }

    @Click(R.id.textRegister)
    public void clickRegister() {
        // Uses the request code that onActivityResult checks.
        SignUpActivity_.intent(this).startForResult(AccountUtils.REQUEST_CODE_START_REGISTER_ACTIVITY);
    }

    /**
     * The username is trimmed but the password is not; when both are empty only the username field
     * shows an error.
     */
    private boolean checkInputFields() {
        boolean isValid = false;
        String username = editUsername.getText().toString().trim();
        String password = editPassword.getText().toString();
        if (TextUtils.isEmpty(username)) {
            editUsername.setError(getString(R.string.error_username));
        } else if (TextUtils.isEmpty(password)) {
            editPassword.setError(getString(R.string.error_password));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * If either the token or the profile is missing, the host is only marked canceled and no
     * request is sent.
     */
    private void onFacebookLoginSuccess() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if (accessToken != null && profile != null) {
            sendLoginFacebook(accessToken.getToken());
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    @Background
    protected void sendLoginFacebook(String fbAccessToken) {

        // The interceptor's listener and context are static and shared, so they are pointed at
        // this fragment before each call.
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

        HttpInterceptor.context = getActivity();
        showDialogLoading();

        try {
            Response res = mServer.loginFacebook(new LoginTokenParams(fbAccessToken));
            finishSendLogin(res);
        } catch (Exception e) {
            // Any failure dismisses the dialog and drops the Facebook session without a message.
            onLoadFinish();
            LoginManager.getInstance().logOut();
        }

    }

    @UiThread
    protected void onLoadFinish() {
        Dialog.dismissProgressDialog();

    }

    @Background
    protected void sendLoginEmail() {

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

        HttpInterceptor.context = getActivity();
        showDialogLoading();

        try {
            // Stores the trimmed username in the field so onAuthenticateSuccess can remember it
            // after the reply.
            username = editUsername.getText().toString().trim();
            String password = editPassword.getText().toString();
            LoginParams params = new LoginParams(username, password);
            Response res = mServer.loginPhone(params);
            finishSendLogin(res);
        } catch (Exception e) {
            // Only the dialog is dismissed here; there is no Facebook session to clear on this
            // path.
            onLoadFinish();
        }

    }

    @UiThread
    protected void finishSendLogin(Response response) {
        Dialog.dismissProgressDialog();

        if (response != null) {

            int code = response.getCode();
            if (code == 200) {
                // ServerUtils handles the result first; then the returned access token is stored
                // with the authorized flag set.
                ServerUtils.executeResponseResult(response.getResult());
                AccountUtils.setAuthorization(getActivity(), true, response.getResult().getAccess_token());
                onAuthenticateSuccess(username);
            } else if (code == 404) {
                // goto register page
                SignUpActivity_.IntentBuilder_ intentBuilder = SignUpActivity_.intent(this);
                // A 404 sends the user to sign-up. With a Facebook profile and Graph data, it
                // passes name, token, email, gender and birth date. Otherwise it passes only the
                // typed username, as the email, when it is non-empty.
                Profile profile = Profile.getCurrentProfile();
                if (profile != null && facebookJson != null) {
                    Log.i(TAG, "Register with facebook");
                    try {
                        intentBuilder.extraName(profile.getName());
                        intentBuilder.extraFacebookToken(AccessToken.getCurrentAccessToken().getToken());
                        // JSONObject.getString throws when a key is missing, which skips the
                        // remaining fields, birthday included; fields set earlier are kept.
                        intentBuilder.extraEmail(facebookJson.getString("email"));
                        intentBuilder.extraGender(facebookJson.getString("gender"));
                        String birthday = facebookJson.getString("birthday");
                        if (!TextUtils.isEmpty(birthday)) {
                            // For example, "12/31/1990" is shown as "31-12-1990". A parse failure
                            // leaves the birth date unset.
                            SimpleDateFormat format = new SimpleDateFormat(AccountUtils.DATE_FORMAT_FACEBOOK);
                            Date date = null;
                            try {
                                date = format.parse(birthday);

                                format = new SimpleDateFormat("dd-MM-yyyy");
                                intentBuilder.extraBirthDate(format.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String email = editUsername.getText().toString().trim();
                    if (!TextUtils.isEmpty(email)) {
                        intentBuilder.extraEmail(email);
                    }
                }
                // The outcome comes back to onActivityResult under the register request code.
                intentBuilder.startForResult(AccountUtils.REQUEST_CODE_START_REGISTER_ACTIVITY);
            } else {
                getActivity().setResult(Activity.RESULT_CANCELED);
                AccountUtils.setAuthorization(getActivity(), false, null);
                // Any other code shows the response's getName text, after authorization is cleared
                // and before the Facebook session is dropped.
                Toast.makeText(getActivity(), response.getName(), Toast.LENGTH_SHORT).show();
                LoginManager.getInstance().logOut();
            }
        } else {
            // A null response is handled like a failure, with a generic no-response message.
            getActivity().setResult(Activity.RESULT_CANCELED);
            AccountUtils.setAuthorization(getActivity(), false, null);
            Toast.makeText(getActivity(), R.string.error_no_response, Toast.LENGTH_SHORT).show();
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Starts RegistrationIntentService_, remembers the username for the next visit, and closes the
     * host with RESULT_OK.
     */
    private void onAuthenticateSuccess(String username) {
        RegistrationIntentService_.intent(app).start();
        SharedPrefUtils.setString(getActivity(), AccountUtils.PREF_REMEMBER_USERNAME, username);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

}
