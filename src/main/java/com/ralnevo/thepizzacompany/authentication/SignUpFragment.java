/*
 * Collects registration details, validates them, sends them to the server, then hands off to phone
 * verification. initAfterView pre-fills fields from the arguments and sets up keyboard behaviour;
 * gender and birth date are chosen through a popup menu and a date dialog instead of typing. The
 * sign-up button runs checkRequiredFields and, only if it passes, sendSignUp on a background
 * thread, whose result goes to finishSendRegister on the main thread. On success the access token
 * is stored and VerifyPhoneActivity is started for a result. onResultVerify then finishes the host
 * with RESULT_OK and the username, or marks it cancelled.
 */
package com.ralnevo.thepizzacompany.authentication;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import ralnevo.tool.DateTimeUtil;
import ralnevo.tool.DeviceUtils;
import ralnevo.tool.Dialog;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.BaseFragment;
import com.ralnevo.thepizzacompany.server.ApiCallErrorListner;
import com.ralnevo.thepizzacompany.server.HttpInterceptor;
import com.ralnevo.thepizzacompany.server.Response;
import com.ralnevo.thepizzacompany.server.Server;
import com.ralnevo.thepizzacompany.server.ServerUtils;
import com.facebook.login.LoginManager;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EditorAction;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_signup)
public class SignUpFragment extends BaseFragment {

    private static final String TAG = "SignUpFragment";
    @ViewById
    ScrollView scrollSignUp;
    @ViewById
    EditText editName, editUsername, editPassword, editConfirmPassword, editGender, editDateOfBirth;
    @ViewById
    CheckBox checkAgree;
    private ProgressDialog mProgressDialog;
    /**
     * Argument keys; SignUpActivity uses them to pass its extras in.
     */
    public static final String EXTRA_FACEBOOK_TOKEN = "EXTRA_FACEBOOK_TOKEN";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    public static final String EXTRA_GENDER = "EXTRA_GENDER";
    public static final String EXTRA_BIRTHDATE = "EXTRA_BIRTHDATE";
    /**
     * Shown in editDateOfBirth when no birth date was supplied; checkRequiredFields treats it as
     * missing.
     */
    private static final String BIRTHDAY_PLACE_HOLDER = "DD-MM-YYYY";
    /**
     * Sent with the registration; set to empty when there are no arguments, and null when the
     * token key is absent.
     */
    private String facebookToken;

    @AfterViews
    public void initAfterView() {
        Log.e(TAG,"Please optimize your layout after the design is approved.");
        Bundle args = getArguments();
        String name, birthDate, gender;
        // A missing key gives null. Name and email then show as empty text, while an empty birth
        // date or gender falls back to the placeholder or the male label.
        if (args != null) {
            facebookToken = args.getString(EXTRA_FACEBOOK_TOKEN);
            name = args.getString(EXTRA_NAME);
            birthDate = args.getString(EXTRA_BIRTHDATE);
            gender = args.getString(EXTRA_GENDER);
            editName.setText(name);
            editUsername.setText(args.getString(EXTRA_EMAIL));
            editDateOfBirth.setText(TextUtils.isEmpty(birthDate) ? BIRTHDAY_PLACE_HOLDER : birthDate);
            editGender.setText(TextUtils.isEmpty(gender) ? getString(R.string.male) : gender);
        } else {
            facebookToken = "";
        }
        editConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the last field hides the keyboard and scrolls to the bottom; returning
                // true consumes the action, and any other action is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DeviceUtils.dismissKeyboard(editConfirmPassword);
                    scrollSignUp.fullScroll(View.FOCUS_DOWN);
                    handled = true;
                }
                return handled;
            }
        });
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setCancelable(false);
    }

    @EditorAction({R.id.editGender, R.id.editDateOfBirth})
    protected boolean onUneditableViewAction(TextView v, int actionId) {
        boolean handled = false;
        // EditorInfo.IME_NULL comes from the Enter key. It is turned into IME_ACTION_NEXT, so
        // focus moves past the picker fields.
        if (actionId == EditorInfo.IME_NULL) {
            v.onEditorAction(EditorInfo.IME_ACTION_NEXT);
            handled = true;
        }
        return handled;
    }

    @FocusChange(R.id.editGender)
    protected void focusGender(boolean focus) {
        if (focus)
            clickGender();
    }

    @Click(R.id.editGender)
    protected void clickGender() {
        // The menu replaces typing, so the soft keyboard is hidden right after the menu opens.
        createGenderPopup(getActivity(), editGender);
        DeviceUtils.hideSoftKeyboard(getActivity());
    }

    @FocusChange(R.id.editDateOfBirth)
    protected void focusDateOfBirth(boolean focus) {
        if (focus)
            clickDateOfBirth();
    }

    @Click(R.id.editDateOfBirth)
    protected void clickDateOfBirth() {
        createBirthDateDialog(getActivity(), datePickerListener);
    }


    /**
     * Static so it can be reused with any text view. The chosen item's title becomes the anchor's
     * text, and returning true marks the click as handled.
     */
    public static void createGenderPopup(Context context, final TextView anchor) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_gender, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                anchor.setText(item.getTitle());
                return true;
            }
        });
        popupMenu.show();
    }

    public static void createBirthDateDialog(Context context, DatePickerDialog.OnDateSetListener datePickerListener) {
        // Starts the picker 18 years before today. Calendar.add keeps the month and day, adjusting
        // the day only when it does not exist in that year.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(context, datePickerListener,
                year, month, day);
        dialog.show();

    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                              int selectedDay) {
            year = selectedYear;
            // DatePicker months are zero-based, hence the + 1. Day 5 with selectedMonth 2 gives
            // "5-3-" plus the year, with no zero padding.
            month = selectedMonth + 1;
            day = selectedDay;
            //set value and add it to the edit text
            editDateOfBirth.setText(day + "-" + month + "-" + year);
            // Moves focus on to the password once a date is picked.
            editPassword.requestFocus();
        }
    };
    /**
     * Last picked date, with the month stored one-based; only the listener writes these.
     */
    int year, month, day;

    /**
     * Checks run in a fixed order and flag only the first failing field. The phone check runs
     * first and returns at once. The birth date is converted to the server format before being
     * tested against empty and the placeholder. An unticked agreement box sets no error; it only
     * scrolls down, and the method returns false.
     */
    private boolean checkRequiredFields() {
        boolean valid = false;
        String name = editName.getText().toString().trim();
        String gender = editGender.getText().toString().trim();
        String dob = DateTimeUtil.FormatDate(DateTimeUtil.DATE_FORMAT_dd_mm_yyyy, DateTimeUtil.DATE_FORMAT_yyyyMMdd, editDateOfBirth.getText().toString());
        String password = editPassword.getText().toString();
        String confirmPassword = editConfirmPassword.getText().toString();

        boolean validPhone = validatePhoneNumber(editUsername);
        if (!validPhone) {
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            editName.setError(getString(R.string.error_name));
        } else if (TextUtils.isEmpty(gender)) {
            editGender.setError(getString(R.string.error_gender));
        } else if (TextUtils.isEmpty(dob) || dob.equals(BIRTHDAY_PLACE_HOLDER)) {
            editDateOfBirth.setError(getString(R.string.error_date_of_birth));
        } else if (TextUtils.isEmpty(password)) {
            editPassword.setError(getString(R.string.error_password));
        } else if (TextUtils.isEmpty(confirmPassword)) {
            editConfirmPassword.setError(getString(R.string.error_confirm_password));
        } else if (!password.equals(confirmPassword)) {
            editConfirmPassword.setError(getString(R.string.error_confirm_password_incorrect));
        } else if (!checkAgree.isChecked()) {
            scrollSignUp.fullScroll(View.FOCUS_DOWN);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Static so it can check any phone field. The trimmed text must be non-empty, between the
     * min_length_phone_number and max_length_phone_number resource values inclusive, and start
     * with '0'. The first failing rule sets an error on the field; for example, a value of allowed
     * length starting with '9' fails only the last rule.
     */
    public static boolean validatePhoneNumber(EditText editPhone) {
        boolean valid = false;
        String phone = editPhone.getText().toString().trim();
        Context context = editPhone.getContext();
        int minLength = context.getResources().getInteger(R.integer.min_length_phone_number);
        int maxLength = context.getResources().getInteger(R.integer.max_length_phone_number);
        if (TextUtils.isEmpty(phone)) {
            editPhone.setError(context.getString(R.string.error_phone));
        } else if (phone.length() < minLength) {
            editPhone.setError(context.getString(R.string.error_invalid_phone));
        } else if (phone.length() < minLength || phone.length() > maxLength) {
            editPhone.setError(context.getString(R.string.error_invalid_phone));
        } else if (phone.charAt(0) != '0') {
            editPhone.setError(context.getString(R.string.error_invalid_phone));
        } else {
            valid = true;
        }
        return valid;
    }

    @Click(R.id.buttonSignUp)
    public void clickSignUp() {
        DeviceUtils.dismissKeyboard(editPassword);
        boolean check = checkRequiredFields();
        if (check)
            sendSignUp();
    }

    @RestService
    Server mServer;
    /**
     * Set by sendSignUp and returned to the caller by onResultVerify.
     */
    private String username;

    @Background
    protected void sendSignUp() {
        // The interceptor's listener and context are static and shared, so each send points them
        // at this fragment, and whoever set them last receives the no-internet and timeout
        // callbacks.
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
            String name = editName.getText().toString().trim();
            // Kept in a field because onResultVerify needs it after the verify screen returns.
            username = editUsername.getText().toString().trim();
            String gender = editGender.getText().toString().trim();
            String dob = DateTimeUtil.FormatDate(DateTimeUtil.DATE_FORMAT_dd_mm_yyyy, DateTimeUtil.DATE_FORMAT_yyyyMMdd, editDateOfBirth.getText().toString());
            String password = editPassword.getText().toString();
            String confirmPassword = editConfirmPassword.getText().toString();
            // The fields are read again here rather than taken from checkRequiredFields; the date
            // goes out in the converted format.
            RegisterParams params = new RegisterParams();
            params.setFacebook_token(facebookToken);
            params.setName(name);
            params.setPhone(username);
            params.setGender(gender);
            params.setBirthday(dob);
            params.setPassword(password);
            params.setConfirm_password(confirmPassword);
            Response res = mServer.register(params);
            finishSendRegister(res);
        } catch (Exception e) {
            onLoadFinish();
            LoginManager.getInstance().logOut();
        }
    }

    @UiThread
    protected void showDialogLoading() {
        Dialog.showProgressDialogLoading(getActivity());
    }

    @UiThread
    protected void onLoadFinish() {
        Dialog.dismissProgressDialog();
    }

    @UiThread
    protected void finishSendRegister(Response response) {
        onLoadFinish();
        // response may be null; it is still passed to ServerUtils.handleServerResponse, which
        // chooses between the success and error callbacks.
        Log.i(TAG, response == null ? "null" : response.toString());
        ServerUtils.handleServerResponse(getActivity(), response, new ServerUtils.ServerResponseListener() {
            @Override
            public void onServerResponseSuccess(Response response) {
                // The token is stored before verification starts; the verify screen's result
                // arrives in onResultVerify.
                AccountUtils.setAccessToken(getActivity(), response.getResult().getAccess_token());
                VerifyPhoneActivity_.intent(SignUpFragment.this).startForResult(VerifyPhoneActivity.REQUET_CODE_START_VERIFY_PHONE);
            }
            @Override
            public void onServerResponseError(Response response) {
                // Marks the host as cancelled and calls setAuthorization with false and null, but
                // does not finish the activity.
                getActivity().setResult(Activity.RESULT_CANCELED);
                AccountUtils.setAuthorization(getActivity(), false, null);
            }
        });
    }

    @OnActivityResult(VerifyPhoneActivity.REQUET_CODE_START_VERIFY_PHONE)
    protected void onResultVerify(int resultcode) {
        if (resultcode == Activity.RESULT_OK) {
            // Returns the phone number entered at sign-up under SignInFragment.EXTRA_USERNAME and
            // closes the host activity.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(SignInFragment.EXTRA_USERNAME, username));
            getActivity().finish();
        } else {
            // Any other result code marks the host as cancelled without finishing it.
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }
}
