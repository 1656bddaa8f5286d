/*
 * Registers an account, signs in from the launcher screen and logs out through the shared Accounts
 * steps. It then checks that the stored login is gone, that the drawer's profile panel shows its
 * signed-out layout, and that the push unregistration service was started.
 */
package com.ralnevo.thepizzacompany.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.gcm.UnRegistrationIntentService_;

import org.junit.Test;

public class LogOutTest extends AppTest {

    @Test
    public void logOutFromTheDrawer() throws Exception {
        register("012000501", "secret1", "Nary");
        MainActivity_ main = startMain();
        Accounts.signIn(main, "012000501", "secret1");
        // Logging out only means something after a real sign-in, so the sign-in step comes first.
        Accounts.logOut(main);
        assertFalse(AccountUtils.isLoggedIn(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frgMenuProfile).findViewById(R.id.layProfileNoLogin).getVisibility());
        Accounts.startedService(UnRegistrationIntentService_.class);
    }
}
