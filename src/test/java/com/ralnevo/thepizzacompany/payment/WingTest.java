/*
 * Pays a delivery order by mobile money on the payment SDK's screen. Pay Now is tapped three
 * times. With no PIN, the field is flagged. With a PIN while Backend.paid is false, the backend's
 * decline toast shows. After paid is set, the success screen shows and the flow leads to a WING
 * receipt and an empty cart.
 */
package com.ralnevo.thepizzacompany.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.checkout.DeliveryTest;
import com.ralnevo.thepizzacompany.checkout.Shop;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityDelivery_;
import com.ralnevo.thepizzacompany.placeorder.SelectPaymentActivityDelivery_;
import com.rennovia.paymentsdk.PaymentActivity;

import backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WingTest extends Shop {

    @After
    public void unpaid() {
        // Backend.paid is static, so it is reset after each test.
        Backend.paid = false;
    }

    @Test
    public void mobileMoneyDeclinedThenPaidGivesReceipt() throws Exception {
        String phone = account();
        MainActivity_ main = shop(0, 1);
        CartActivity_ cart = cart(main);
        PlaceorderActivityDelivery_ place = DeliveryTest.delivery(cart, phone);
        SelectPaymentActivityDelivery_ pay = DeliveryTest.payWith(place, R.id.layWing);
        PaymentActivity wing = next(PaymentActivity.class);
        EditText pin = wing.findViewById(com.rennovia.paymentsdk.R.id.etWingPin);
        wing.findViewById(com.rennovia.paymentsdk.R.id.btnWingPayNow).performClick();
        assertNotNull(pin.getError());
        pin.setText("1234");
        wing.findViewById(com.rennovia.paymentsdk.R.id.btnWingPayNow).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The backend's commit returns this E05 message while paid is false.
        assertEquals("Transaction declined: insufficient balance", ShadowToast.getTextOfLatestToast());
        Backend.paid = true;
        wing.findViewById(com.rennovia.paymentsdk.R.id.btnWingPayNow).performClick();
        waitUntil(() -> wing.findViewById(com.rennovia.paymentsdk.R.id.btnSuccessDone) != null);
        // The backend's transaction id is WT, then the order id, then a number from 1000 to 9999,
        // e.g. WT10034821 for order 1003, hence the WT\d+ pattern.
        assertTrue(texts(wing.findViewById(com.rennovia.paymentsdk.R.id.container)).matches(".*WT\\d+ Done.*"));
        wing.findViewById(com.rennovia.paymentsdk.R.id.btnSuccessDone).performClick();
        backAll(main, cart, place, pay, wing);
        assertTrue(receipt().contains("Total: $7.00</b><br>Payment: WING</p>"));
        assertEquals(EMPTY, emptyCart(main));
    }
}
