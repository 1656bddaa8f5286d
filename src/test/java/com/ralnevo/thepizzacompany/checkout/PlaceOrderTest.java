/*
 * Checks the cart's place-order checks in order: outside opening hours the order is refused before
 * sign-in. Once signed in, a cart under the minimum is refused for delivery but goes on for
 * takeaway.
 */
package com.ralnevo.thepizzacompany.checkout;

import static org.junit.Assert.assertEquals;

import com.orm.SugarRecord;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityTakeaway_;

import org.junit.Test;

public class PlaceOrderTest extends Shop {

    @Test
    public void hoursThenSignInThenMinimumForDelivery() throws Exception {
        String phone = account();
        CartActivity_ cart = cart(shop(1));
        // Replacing the closing time 23:59:59 with 00:00:01 leaves almost no open hours, so the
        // current time falls outside them.
        SugarRecord.executeQuery("update option set value=replace(value, '23:59:59', '00:00:01') where name='order_settings'");
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Orders are taken between 00:00 and 00:00.", alert());
        SugarRecord.executeQuery("update option set value=replace(value, '00:00:01', '23:59:59') where name='order_settings'");
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        signIn(cart, phone);
        orderType(0);
        // The cart from row 1 totals $2.50, under the $5.0 delivery minimum.
        assertEquals("Your total amount must be at least $5.0.", alert());
        // Now signed in, the press goes straight to the order-type dialog.
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        orderType(1);
        next(PlaceorderActivityTakeaway_.class);
    }
}
