package com.ralnevo.thepizzacompany.auth;

import static com.ralnevo.thepizzacompany.AppTest.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Screens and sign-in steps for the account tests, taken through the app. */
public final class Accounts {

    /** Clicks the view and builds the screen it starts. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return next(from, screen);
    }

    /** Waits for the screen to be started (skipping other starts, such as permission requests) and builds it. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(screen.getName()))).setup().get();
    }

    /** Waits for the activity intent that matches, skipping others. */
    public static Intent started(Activity from, Predicate<Intent> which) {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (which.test(i)) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** The last start of the service, skipping other services; fails if it was not started. */
    public static Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                found = i;
            }
        }
        assertNotNull(service.getSimpleName() + " not started", found);
        return found;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity from, Activity screen) {
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Signs in from the drawer's profile panel, as a user would. */
    public static void signIn(MainActivity_ main, String phone, String password) {
        SignInActivity_ signIn = open(main, R.id.buttonLogin, SignInActivity_.class);
        ((EditText) signIn.findViewById(R.id.editUsername)).setText(phone);
        ((EditText) signIn.findViewById(R.id.editPassword)).setText(password);
        signIn.findViewById(R.id.buttonSignIn).performClick();
        waitUntil(signIn::isFinishing);
        returnResult(main, signIn);
    }

    /** Logs out from the drawer's profile panel, confirming the question. */
    public static void logOut(MainActivity_ main) {
        main.findViewById(R.id.frgMenuProfile).findViewById(R.id.btnLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
