/*
 * Signs in with Facebook twice. First, a Facebook account the backend does not know opens sign-up,
 * prefilled from the profile, and continues through phone verification. A second Facebook sign-in
 * then ends with RESULT_OK at once. The Facebook profile is supplied through facebook system
 * properties, and after each test they are cleared and the SDK's login is logged out, so later
 * tests start signed out.
 */
package com.ralnevo.thepizzacompany.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.authentication.SignUpActivity_;
import com.ralnevo.thepizzacompany.authentication.VerifyPhoneActivity_;

import org.junit.After;
import org.junit.Test;

public class FacebookSignInTest extends AppTest {

    @After
    public void signOutOfFacebook() {
        for (String key : new String[]{"token", "name", "email", "gender", "birthday"}) {
            System.clearProperty("facebook." + key);
        }
        LoginManager.getInstance().logOut();
    }

    /**
     * The helper casts to EditText, so it suits only edit fields.
     */
    static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void unknownAccountSignsUpFilledThenSignsIn() {
        System.setProperty("facebook.token", "fb-601");
        System.setProperty("facebook.name", "Lina Meas");
        System.setProperty("facebook.email", "lina@example.com");
        System.setProperty("facebook.gender", "Female");
        System.setProperty("facebook.birthday", "12/31/1990");
        MainActivity_ main = startMain();
        SignInActivity_ signIn = Accounts.open(main, R.id.buttonLogin, SignInActivity_.class);
        SignUpActivity_ signUp = Accounts.open(signIn, R.id.facebookLoginButton, SignUpActivity_.class);
        // The birthday arrives month first as 12/31/1990, and the form shows it day first as
        // 31-12-1990.
        assertEquals("Lina Meas|lina@example.com|Female|31-12-1990", text(signUp, R.id.editName) + "|" + text(signUp, R.id.editUsername)
                + "|" + text(signUp, R.id.editGender) + "|" + text(signUp, R.id.editDateOfBirth));
        // The sign-up form needs a phone number, which the Facebook profile does not supply.
        SignUpTest.fill(signUp, "Lina Meas", "012000601", "31-12-1990", "secret1");
        VerifyPhoneActivity_ verify = Accounts.next(signUp, VerifyPhoneActivity_.class);
        ((EditText) verify.findViewById(R.id.editCode)).setText(backend.lastSmsCode("012000601"));
        verify.findViewById(R.id.buttonSendVerifyCode).performClick();
        waitUntil(verify::isFinishing);
        Accounts.returnResult(signUp, verify);
        // Results go back innermost first, verify to sign-up and then sign-up to sign-in, matching
        // the order the screens were started.
        Accounts.returnResult(signIn, signUp);
        SignInActivity_ again = Accounts.open(main, R.id.buttonLogin, SignInActivity_.class);
        // This time the same Facebook token belongs to a known account, so sign-in finishes
        // without sign-up.
        again.findViewById(R.id.facebookLoginButton).performClick();
        waitUntil(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The stored profile keeps the birthday in year-month-day form.
        assertEquals("1990-12-31", AccountUtils.getUserProfile(again).getBirthday());
    }
}
