/*
 * Checks push messaging: the device's token reaches the backend after sign-in and again after a
 * token refresh, incoming messages become notifications and local broadcasts, and log-out removes
 * the token. Robolectric does not run started services by itself, so run() builds the intent
 * service with its last start and handles it. Results are read from the backend's device map and
 * from the local broadcasts that broadcasts() catches.
 */
package com.ralnevo.thepizzacompany.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.auth.Accounts;
import com.ralnevo.thepizzacompany.gcm.MyGcmListenerService;
import com.ralnevo.thepizzacompany.gcm.MyInstanceIDListenerService;
import com.ralnevo.thepizzacompany.gcm.RegistrationIntentService_;
import com.ralnevo.thepizzacompany.gcm.UnRegistrationIntentService_;
import com.ralnevo.thepizzacompany.trackorder.TrackOrderActivity_;
import com.google.android.gms.iid.InstanceID;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** The local broadcasts of the action that go out from now on. */
    List<Intent> broadcasts(String action) {
        List<Intent> got = new ArrayList<>();
        // Local broadcasts are delivered through the main looper, so the list fills only once the
        // looper is idled, as run() does.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** Runs the last start of the intent service, as the system would. */
    static void run(Class<? extends IntentService> service) {
        // handleIntent runs onHandleIntent on this thread; idling the main looper then delivers
        // what it posted.
        Robolectric.buildIntentService(service, Accounts.startedService(service)).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the device its id, one per test. */
    String device(String id) {
        // The backend keys tokens by this id, so a distinct id per test keeps another test's entry
        // out of the lookups.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
        return id;
    }

    String token() throws Exception {
        return InstanceID.getInstance(app).getToken(app.getString(R.string.google_project_number), "GCM");
    }

    @Test
    public void registersAfterSignInAndOnTokenRefresh() throws Exception {
        String device = device("device-1601");
        List<Intent> complete = broadcasts("registrationComplete");
        register("012001601", "secret1", "Rith");
        Accounts.signIn(startMain(), "012001601", "secret1");
        run(RegistrationIntentService_.class);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        assertEquals(1, complete.size());
        // The backend stores what registerTokenAndroid receives, so it must equal the token this
        // device gets for the project number.
        assertEquals(token(), backend.pushToken(device));
        app.getSharedPreferences("instance_id", 0).edit().clear().commit(); // Play services rotates the token
        // The refresh service starts registration again; the second run overwrites the device's
        // entry with the new token.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        run(RegistrationIntentService_.class);
        assertEquals(2, complete.size());
        assertEquals(token(), backend.pushToken(device));
    }

    static void receive(String from, String type, String title) {
        Intent message = new Intent().putExtra("from", from).putExtra("type", type).putExtra("title", title).putExtra("message", "Hello");
        // The extras are what the listener reads; "from" must be the project number for the
        // message to be broadcast, as the last receive in the next test shows.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    /** The screen the notification opens. */
    static Intent opens(Notification n) {
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        // An activities PendingIntent keeps the whole stack; the last intent is the screen on top.
        return stack[stack.length - 1];
    }

    @Test
    public void messageShowsNotification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Intent> shown = broadcasts(MyGcmListenerService.ACTION_BROADCAST_NOTIFICATION);
        String sender = app.getString(R.string.google_project_number);
        receive(sender, "10", "Order #7");
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Order #7", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(TrackOrderActivity_.class.getName(), opens(n).getComponent().getClassName());
        assertTrue(opens(n).getBooleanExtra("fromPush", false));
        assertEquals("Order #7", shown.get(0).getStringExtra(MyGcmListenerService.KEY_TITLE));
        // Type 3 without a title uses the app name and opens the home screen.
        receive(sender, "3", null);
        n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity_.class.getName(), opens(n).getComponent().getClassName());
        // A sender other than the project number is dropped, so only two broadcasts were seen.
        receive("123", "10", "Not ours");
        assertEquals(2, shown.size());
    }

    @Test
    public void logOutUnregistersTheDevice() throws Exception {
        String device = device("device-1603");
        register("012001603", "secret1", "Mony");
        MainActivity_ main = startMain();
        Accounts.signIn(main, "012001603", "secret1");
        run(RegistrationIntentService_.class);
        assertNotNull(backend.pushToken(device));
        Accounts.logOut(main);
        // unregisterTokenAndroid removes the device's entry, so pushToken gives null.
        run(UnRegistrationIntentService_.class);
        assertNull(backend.pushToken(device));
    }
}
