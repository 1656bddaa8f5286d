/*
 * Signs in a user, places orders through the backend, and drives the order history screen.
 * openHistory starts the launcher screen, opens history from the drawer and waits for the first
 * row to be bound. cartAfterReorder then expects history to finish OK, hands that result to the
 * launcher screen, and returns the rows of the cart it opens. It reads the main and history
 * fields, so openHistory must run first.
 */
package com.ralnevo.thepizzacompany.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.orderHistory.OrderHistoryActivity_;
import com.ralnevo.thepizzacompany.orderHistory.detail.ReceiptActivity_;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrderHistoryTest extends Orders {
    OrderHistoryActivity_ history;
    MainActivity_ main;

    RecyclerView openHistory() {
        main = startMain();
        history = drawer(main, "Order history", OrderHistoryActivity_.class);
        RecyclerView rv = history.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0 && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    /** The history screen finished OK: the launcher screen opens the cart; its rows. */
    List<String> cartAfterReorder() {
        waitUntil(history::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        // The launcher screen started history, so the result is delivered under history's own
        // intent.
        shadowOf(main).receiveResult(history.getIntent(), Activity.RESULT_OK, null);
        RecyclerView rv = open(CartActivity_.class, next(main, CartActivity_.class)).findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        return rows(rv);
    }

    @Test
    public void deliveredOrdersShowAndTheReceiptReorders() throws Exception {
        signIn();
        String receipt = order(WINGS, COLA).get("receipt_html").getAsString();
        backend.advanceMinutes(31);
        order(COLA);
        RecyclerView rv = openHistory();
        List<String> rows = rows(rv);
        // Only the first order is listed: 31 minutes on it shows as picked up, while the cola
        // order placed just now does not appear.
        assertEquals(1, rows.size());
        // The total is wings 9 + cola 1 = $10.
        assertTrue(rows.get(0), rows.get(0).matches("Takeaway .*\\d\\d:\\d\\d [AP]M Chicken Wings, Cola \\$10 Picked up Reorder"));

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).performClick();
        ReceiptActivity_ r = open(ReceiptActivity_.class, next(history, ReceiptActivity_.class));
        assertEquals(receipt, html(r, R.id.frgReceipt));
        TextView reorder = r.findViewById(R.id.btnReorder);
        assertEquals("Reorder", reorder.getText().toString());
        reorder.performClick();
        waitUntil(r::isFinishing);
        // Forwarding the receipt's result lets history finish, which cartAfterReorder waits for.
        shadowOf(history).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), null);
        // Reordering restores each line's quantity: 2 wings at 4.50 and 1 cola.
        assertEquals(List.of("Chicken Wings 6 pcs $4.50 - 2 set +", "Cola Can 330 ml $1.00 - 1 set +"), cartAfterReorder());
    }

    @Test
    public void theRowButtonReordersAPizzaWithItsTopping() throws Exception {
        signIn();
        // The pizza is given id 9001 so the topping's cart_detail_id points at it; order only
        // numbers rows that have no id.
        order("{\"id\":9001,\"itemId\":\"CR01\",\"item_type\":\"pizza\",\"size\":\"Size2\",\"price\":0,\"qty\":2,\"amount\":0,\"cart_detail_id\":0}",
                "{\"itemId\":\"TP01\",\"item_type\":\"pizza_topping\",\"size\":\"Size2\",\"price\":8,\"qty\":1,\"amount\":8,\"cart_detail_id\":9001}");
        backend.advanceMinutes(31);
        // The row's own button reorders without going through the receipt screen.
        openHistory().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPlaceOrder).performClick();
        // The topping does not show as a separate row: the pizza comes back as one row of 2 at the
        // topping's price of 8.
        assertEquals(List.of("Pan Crust Margherita $8.00 - 2 pcs +"), cartAfterReorder());
    }

    @Test
    public void aStatusChangedWhileAwayShowsOnReturn() throws Exception {
        signIn();
        order(COLA);
        backend.advanceMinutes(31);
        startMain();
        ActivityController<OrderHistoryActivity_> screen = Robolectric.buildActivity(OrderHistoryActivity_.class).setup();
        RecyclerView rv = screen.get().findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0 && rows(rv).get(0).contains("Picked up"));
        screen.pause();
        // a later status of the order, as a sync writes it, while the screen is away: the number of orders stays
        SugarRecord.executeQuery("update cart set status = 5, status_name = 'Refunded' where status = 4");
        screen.resume();
        // The list is read again when the screen resumes, so the new status appears without
        // reopening it.
        waitUntil(() -> rows(rv).get(0).contains("Refunded"));
    }
}
