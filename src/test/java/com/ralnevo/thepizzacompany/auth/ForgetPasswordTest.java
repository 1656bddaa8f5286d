/*
 * Resets a registered user's password through the forgotten-password screens, with the SMS code
 * read from the test backend. The test then goes back to the sign-in screen that was opened first.
 * There the old password must be refused with a toast, and the new one must sign in with
 * RESULT_OK.
 */
package com.ralnevo.thepizzacompany.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.ForgetPasswordActivity_;
import com.ralnevo.thepizzacompany.authentication.ResetPasswordActivity_;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordTest extends AppTest {

    @Test
    public void resetPasswordThenSignInWithTheNewOne() throws Exception {
        register("012000301", "secret1", "Bopha");
        MainActivity_ main = startMain();
        SignInActivity_ signIn = Accounts.open(main, R.id.buttonLogin, SignInActivity_.class);
        ForgetPasswordActivity_ forget = Accounts.open(signIn, R.id.textForgetPassword, ForgetPasswordActivity_.class);
        ((EditText) forget.findViewById(R.id.editPhone)).setText("012000301");
        // Sending the phone number opens the reset screen, and the backend records the SMS code by
        // then.
        ResetPasswordActivity_ reset = Accounts.open(forget, R.id.buttonSendForgetPassword, ResetPasswordActivity_.class);
        ((EditText) reset.findViewById(R.id.editCode)).setText(backend.lastSmsCode("012000301"));
        ((EditText) reset.findViewById(R.id.editNewPassword)).setText("secret2");
        reset.findViewById(R.id.btn_reset_password).performClick();
        waitUntil(reset::isFinishing);
        ((EditText) signIn.findViewById(R.id.editUsername)).setText("012000301");
        ((EditText) signIn.findViewById(R.id.editPassword)).setText("secret1");
        signIn.findViewById(R.id.buttonSignIn).performClick();
        // Sign-in is asynchronous, so the refusal is awaited as the toast's text; the screen stays
        // open for the second try.
        waitUntil(() -> "The password is not correct".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) signIn.findViewById(R.id.editPassword)).setText("secret2");
        signIn.findViewById(R.id.buttonSignIn).performClick();
        waitUntil(signIn::isFinishing);
        // RESULT_OK tells the screen that started sign-in that it succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }
}
