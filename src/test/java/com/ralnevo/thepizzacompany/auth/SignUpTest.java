/*
 * Drives sign-up from the sign-in screen through phone verification, including a resend and a
 * stale code, then hands results back up to the launcher. fill types every field with a fixed
 * password, ticks the agreement box and presses sign up. It returns the same screen, so each check
 * can read one field's error. eachMistakeIsRefused breaks one field at a time and checks that no
 * SMS code was sent before the form is finally valid.
 */
package com.ralnevo.thepizzacompany.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.authentication.SignUpActivity_;
import com.ralnevo.thepizzacompany.authentication.VerifyPhoneActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

    /**
     * Only the confirm field varies among the passwords, so any value other than "secret1" makes
     * the pair differ. The birthday is typed as DD-MM-YYYY text straight into the field.
     */
    static SignUpActivity_ fill(SignUpActivity_ signUp, String name, String phone, String birthday, String confirm) {
        ((EditText) signUp.findViewById(R.id.editName)).setText(name);
        ((EditText) signUp.findViewById(R.id.editUsername)).setText(phone);
        ((EditText) signUp.findViewById(R.id.editDateOfBirth)).setText(birthday);
        ((EditText) signUp.findViewById(R.id.editPassword)).setText("secret1");
        ((EditText) signUp.findViewById(R.id.editConfirmPassword)).setText(confirm);
        ((CheckBox) signUp.findViewById(R.id.checkAgree)).setChecked(true);
        signUp.findViewById(R.id.buttonSignUp).performClick();
        return signUp;
    }

    @Test
    public void signUpVerifyPhoneAndSignedIn() {
        MainActivity_ main = startMain();
        SignInActivity_ signIn = Accounts.open(main, R.id.buttonLogin, SignInActivity_.class);
        SignUpActivity_ signUp = fill(Accounts.open(signIn, R.id.textRegister, SignUpActivity_.class), "Sokha Chan", "012000201", "31-12-1990", "secret1");
        VerifyPhoneActivity_ verify = Accounts.next(signUp, VerifyPhoneActivity_.class);
        // The code sent at sign-up; the resend below must replace it with a different one.
        String first = backend.lastSmsCode("012000201");
        verify.findViewById(R.id.textResendCode).performClick();
        waitUntil(() -> !first.equals(backend.lastSmsCode("012000201")));
        ((EditText) verify.findViewById(R.id.editCode)).setText(first);
        verify.findViewById(R.id.buttonSendVerifyCode).performClick();
        waitUntil(() -> "The verification code is not correct".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) verify.findViewById(R.id.editCode)).setText(backend.lastSmsCode("012000201"));
        verify.findViewById(R.id.buttonSendVerifyCode).performClick();
        waitUntil(verify::isFinishing);
        // Results go back in reverse order: verification to sign-up, sign-up to sign-in, sign-in
        // to the launcher. Each is checked for RESULT_OK, and the drawer ends up showing the new
        // name.
        Accounts.returnResult(signUp, verify);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        Accounts.returnResult(signIn, signUp);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        Accounts.returnResult(main, signIn);
        assertEquals("Sokha Chan", ((TextView) main.findViewById(R.id.frgMenuProfile).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void eachMistakeIsRefused() {
        SignInActivity_ signIn = Accounts.open(startMain(), R.id.buttonLogin, SignInActivity_.class);
        SignUpActivity_ signUp = Accounts.open(signIn, R.id.textRegister, SignUpActivity_.class);
        // Empty name.
        assertNotNull(((EditText) fill(signUp, "", "012000202", "31-12-1990", "secret1").findViewById(R.id.editName)).getError());
        // Same phone but with a leading 1 instead of 0, which must be refused.
        assertNotNull(((EditText) fill(signUp, "Vanna", "112000202", "31-12-1990", "secret1").findViewById(R.id.editUsername)).getError());
        // Placeholder text instead of a date.
        assertNotNull(((EditText) fill(signUp, "Vanna", "012000202", "DD-MM-YYYY", "secret1").findViewById(R.id.editDateOfBirth)).getError());
        assertNotNull(((EditText) fill(signUp, "Vanna", "012000202", "31-12-1990", "secret2").findViewById(R.id.editConfirmPassword)).getError());
        // None of the refused forms reached the backend, so no code exists for this phone.
        assertNull(backend.lastSmsCode("012000202"));
        fill(signUp, "Vanna", "012000202", "31-12-1990", "secret1");
        // With every field valid, the same screen now opens verification.
        Accounts.next(signUp, VerifyPhoneActivity_.class);
    }
}
