/*
 * Orders two appetizers for delivery and pays in cash. delivery signs in from the cart's
 * place-order button, picks delivery and takes the first saved address. payWith presses place
 * order again, picks a payment way by view id and confirms. The test checks the prefilled address
 * and phone, a too-early time and a cash payment without an amount, both refused with alerts. It
 * then hands results back so the launcher starts the order-finished screen, and checks the receipt
 * and the emptied cart.
 */
package com.ralnevo.thepizzacompany.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.delivery_address.AddressActivity_;
import com.ralnevo.thepizzacompany.placeorder.InputCashActivityDelivery_;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityDelivery_;
import com.ralnevo.thepizzacompany.placeorder.SelectPaymentActivityDelivery_;

import org.junit.Test;

public class DeliveryTest extends Shop {

    /** Signs in from the cart's place-order button, picks delivery and an address from the list; returns the delivery screen. */
    public static PlaceorderActivityDelivery_ delivery(CartActivity_ cart, String phone) {
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        signIn(cart, phone);
        orderType(0);
        PlaceorderActivityDelivery_ place = next(PlaceorderActivityDelivery_.class);
        place.findViewById(R.id.btnAddress).performClick();
        AddressActivity_ addresses = next(AddressActivity_.class);
        // Row 0 is the single address that account() added.
        click(addresses.findViewById(R.id.rv), 0, R.id.btn);
        // The chosen address reaches the delivery screen only through this result.
        back(place, addresses);
        return place;
    }

    /** Goes on from the delivery screen to the payment screen, and picks the payment there (cash, card or mobile money). */
    public static SelectPaymentActivityDelivery_ payWith(PlaceorderActivityDelivery_ place, int way) {
        place.findViewById(R.id.btnPlaceOrder).performClick();
        SelectPaymentActivityDelivery_ pay = next(SelectPaymentActivityDelivery_.class);
        // way is a view id such as R.id.layMoney.
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.btnDone).performClick();
        return pay;
    }

    @Test
    public void deliveryPaidInCashClosesTheCart() throws Exception {
        String phone = account();
        // Rows 0 and 1 cost 4.50 and 2.50, giving the $7.00 total the receipt shows.
        MainActivity_ main = shop(0, 1);
        CartActivity_ cart = cart(main);
        PlaceorderActivityDelivery_ place = delivery(cart, phone);
        assertEquals("Home : 12, Street 278, Phnom Penh", ((TextView) place.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals(phone, ((EditText) place.findViewById(R.id.edtContactPhone)).getText().toString());
        ((EditText) place.findViewById(R.id.edtComment)).setText("Ring twice");
        // 20 minutes is under the 30-minute delivery minimum, so the order is refused.
        pickTime(place, 20);
        place.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Delivery takes at least 30 mins.", alert());
        // 90 minutes clears the minimum, so payment can follow.
        pickTime(place, 90);
        SelectPaymentActivityDelivery_ pay = payWith(place, R.id.layMoney);
        InputCashActivityDelivery_ cash = next(InputCashActivityDelivery_.class);
        waitUntil(() -> cash.findViewById(R.id.layDolar1).getVisibility() == View.VISIBLE);
        // The change choices start at $7, the order total.
        assertTrue(texts(cash.findViewById(R.id.actvMoney).getRootView()).contains(" $7 $10 $20 $50 $100 "));
        cash.findViewById(R.id.btnDone).performClick();
        assertEquals("Enter the cash you will pay, so we can bring the change.", alert());
        // The second choice is the one the receipt later shows as Cash: $10.00.
        cash.findViewById(R.id.tvDolar2).performClick();
        cash.findViewById(R.id.btnDone).performClick();
        // Results pass from cash back to the launcher, one screen at a time from the last, after
        // which the launcher starts the order-finished screen.
        backAll(main, cart, place, pay, cash);
        String receipt = receipt();
        // The receipt spells the address differently from the delivery screen, adding the area and
        // shortening Street to St.
        assertTrue(receipt.contains("Delivery to Home, 12, St. 278, Daun Penh, Phnom Penh<br>Contact: " + phone + " Ring twice"));
        assertTrue(receipt.contains("Total: $7.00</b><br>Payment: CASH<br>Cash: $10.00"));
        assertEquals(EMPTY, emptyCart(main));
    }
}
