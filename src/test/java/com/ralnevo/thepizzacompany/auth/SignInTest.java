/*
 * Covers the sign-in screen opened from the launcher. An empty phone and then an empty password
 * each set a field error and store no token. Valid credentials finish the screen with RESULT_OK,
 * store an access token, start the push registration service and fill the drawer's profile panel
 * once the result reaches the launcher. A phone with no account instead opens sign-up with the
 * phone carried over.
 */
package com.ralnevo.thepizzacompany.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.authentication.SignUpActivity_;
import com.ralnevo.thepizzacompany.gcm.RegistrationIntentService_;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void signInWithPhoneAndPassword() throws Exception {
        register("012000101", "secret1", "Dara Sok");
        MainActivity_ main = startMain();
        SignInActivity_ signIn = Accounts.open(main, R.id.buttonLogin, SignInActivity_.class);
        EditText phone = signIn.findViewById(R.id.editUsername), password = signIn.findViewById(R.id.editPassword);
        // With both fields empty only the phone error is checked; the password gets its own error
        // once the phone is filled.
        signIn.findViewById(R.id.buttonSignIn).performClick();
        assertNotNull(phone.getError());
        phone.setText("012000101");
        signIn.findViewById(R.id.buttonSignIn).performClick();
        assertNotNull(password.getError());
        // No token after the refused tries shows that validation stops before any sign-in call.
        assertNull(AccountUtils.getAccessToken(signIn));
        password.setText("secret1");
        signIn.findViewById(R.id.buttonSignIn).performClick();
        // Sign-in completes asynchronously, so the result code is read only after the screen
        // finishes.
        waitUntil(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertNotNull(AccountUtils.getAccessToken(signIn));
        Accounts.startedService(RegistrationIntentService_.class);
        // The launcher updates its profile panel only when it receives the sign-in result.
        Accounts.returnResult(main, signIn);
        View panel = main.findViewById(R.id.frgMenuProfile);
        assertEquals("Dara Sok", ((TextView) panel.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layProfileLogin).getVisibility());
    }

    @Test
    public void unknownPhoneOpensSignUp() {
        MainActivity_ main = startMain();
        SignInActivity_ signIn = Accounts.open(main, R.id.buttonLogin, SignInActivity_.class);
        ((EditText) signIn.findViewById(R.id.editUsername)).setText("012000404");
        ((EditText) signIn.findViewById(R.id.editPassword)).setText("secret1");
        // No account was registered for this phone, so the press leads to sign-up rather than
        // signing in.
        signIn.findViewById(R.id.buttonSignIn).performClick();
        SignUpActivity_ signUp = Accounts.next(signIn, SignUpActivity_.class);
        assertEquals("012000404", ((EditText) signUp.findViewById(R.id.editUsername)).getText().toString());
        // Falling through to sign-up must not leave a token behind.
        assertNull(AccountUtils.getAccessToken(signIn));
    }
}
