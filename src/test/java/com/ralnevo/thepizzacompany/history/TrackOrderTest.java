/*
 * Checks order tracking. rows waits until the first tracked order shows a given status and is
 * bound; cancel presses the receipt's cancel button, confirms the dialog and returns the number
 * the dial intent carries. One test tracks an order under way through a refresh and a cancel call,
 * and the other opens tracking from an order push notification and checks that back returns home.
 */
package com.ralnevo.thepizzacompany.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.gcm.MyGcmListenerService;
import com.ralnevo.thepizzacompany.orderHistory.detail.ReceiptActivity_;
import com.ralnevo.thepizzacompany.trackorder.TrackOrderActivity_;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TrackOrderTest extends Orders {
    /** The tracked orders, once the first shows this status. */
    static List<String> rows(TrackOrderActivity_ t, String status) {
        RecyclerView rv = t.findViewById(R.id.rv);
        // The status check makes the wait cover refreshes too, not just the first load.
        waitUntil(() -> rv.getAdapter().getItemCount() > 0 && rows(rv).get(0).contains(status) && rv.findViewHolderForAdapterPosition(0) != null);
        return rows(rv);
    }

    /** Cancel order, then the dialog's call button: the number dialled. */
    static String cancel(ReceiptActivity_ r) {
        r.findViewById(R.id.btnReorder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent call = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // For a dial intent the scheme-specific part is the number without the scheme.
        return call.getData().getSchemeSpecificPart();
    }

    @Test
    public void ordersUnderWayRefreshAndCancelCallsTheCallCentre() throws Exception {
        signIn();
        order(COLA);
        backend.advanceMinutes(31);
        MainActivity_ main = startMain();
        String receipt = order(WINGS, COLA).get("receipt_html").getAsString();
        backend.advanceMinutes(6);
        TrackOrderActivity_ t = drawer(main, "Track order", TrackOrderActivity_.class);
        List<String> rows = rows(t, "Cooking");
        // The earlier cola order, 31 minutes old, is no longer tracked; only the order placed 6
        // minutes ago remains.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("Takeaway .*\\d\\d:\\d\\d [AP]M Chicken Wings, Cola \\$10.00 Cooking 9 mins Riverside, No. 12, Sisowath Quay, Phnom Penh"));
        backend.advanceMinutes(5);
        shadowOf(t).clickMenuItem(R.id.menuRefresh);
        // Five minutes later the refreshed order is ready; the remaining time may read 3 or 4
        // minutes, depending on the clock.
        assertTrue(rows(t, "Ready for pickup").get(0).matches(".* Ready for pickup [34] mins .*"));

        ((RecyclerView) t.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).performClick();
        ReceiptActivity_ r = open(ReceiptActivity_.class, next(t, ReceiptActivity_.class));
        assertEquals(receipt, html(r, R.id.frgReceipt));
        assertEquals("Cancel order", ((TextView) r.findViewById(R.id.btnReorder)).getText().toString());
        assertEquals("023 900 900", cancel(r));
        SugarRecord.executeQuerys("delete from option where name = 'call_center_phone'");
        // With the option row deleted, the dialled number falls back to the string resource.
        assertEquals(r.getString(R.string.call_center), cancel(r));
    }

    @Test
    public void anOrderPushOpensTrackingAndBackGoesHome() throws Exception {
        signIn();
        startMain();
        order(WINGS);
        Context app = RuntimeEnvironment.getApplication();
        // The push carries the expected sender and type 10, and startCommand delivers it to the
        // listener, which posts a notification.
        Robolectric.buildService(MyGcmListenerService.class, new Intent().putExtra("from", app.getString(R.string.google_project_number))
                .putExtra("type", "10").putExtra("message", "Your order has been received.")).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The last saved intent of the notification's PendingIntent is the one that opens
        // tracking.
        Intent[] intents = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntents();
        TrackOrderActivity_ t = open(TrackOrderActivity_.class, intents[intents.length - 1]);
        assertTrue(rows(t, "Pending").get(0).contains("Chicken Wings $9.00 Pending 15 mins"));
        t.onBackPressed();
        // Back from a push-opened tracking screen starts the launcher screen marked fromPush and
        // finishes tracking.
        assertTrue(next(t, MainActivity_.class).getBooleanExtra("fromPush", false));
        assertTrue(t.isFinishing());
    }
}
