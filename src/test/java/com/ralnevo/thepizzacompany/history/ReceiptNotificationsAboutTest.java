/*
 * Checks three screens reached from the launcher screen. Placing an order and returning from the
 * cart with its receipt_html opens the order-finished screen showing that HTML. After 11 minutes,
 * the notification list shows three status messages for the order, newest first, and the About
 * drawer entry loads the about page into a web view.
 */
package com.ralnevo.thepizzacompany.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.about.AboutActivity_;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.notification.NotificationListActivity_;

import java.util.List;

import orderFinished.OrderFinishedActivity_;

import org.junit.Test;

public class ReceiptNotificationsAboutTest extends Orders {
    @Test
    public void theOrderFinishedScreenShowsTheReceipt() throws Exception {
        signIn();
        MainActivity_ main = startMain();
        String receipt = order(WINGS).get("receipt_html").getAsString();
        shadowOf(main).clickMenuItem(R.id.action_cart);
        // The cart is not built; its OK result carrying the receipt is fed straight back to the
        // launcher screen, which is what starts the order-finished screen.
        shadowOf(main).receiveResult(next(main, CartActivity_.class), Activity.RESULT_OK, new Intent().putExtra("receipt_html", receipt));
        assertEquals(receipt, html(open(OrderFinishedActivity_.class, next(main, OrderFinishedActivity_.class)), R.id.frgReceipt));
    }

    @Test
    public void notificationsShowNewestFirst() throws Exception {
        signIn();
        MainActivity_ main = startMain();
        long id = order(WINGS).get("order_id").getAsLong();
        backend.advanceMinutes(11);
        shadowOf(main).clickMenuItem(R.id.action_notification);
        RecyclerView rv = open(NotificationListActivity_.class, next(main, NotificationListActivity_.class)).findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<String> rows = rows(rv);
        assertEquals(3, rows.size());
        String[] status = {"Ready for pickup", "Cooking", "Pending"};
        // Each row must name the order id, with statuses from newest to oldest.
        for (int i = 0; i < 3; i++) assertTrue(rows.get(i), rows.get(i).startsWith("Order #" + id + ": " + status[i]));
    }

    @Test
    public void aboutShowsTheAboutPage() {
        assertTrue(html(drawer(startMain(), "About us", AboutActivity_.class), R.id.frgAbout).contains("<h3>About us</h3>"));
    }
}
