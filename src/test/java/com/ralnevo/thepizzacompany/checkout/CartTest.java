/*
 * Tests the cart screen against rows written straight to the database. line saves one cart_detail
 * row under the current cart, with amount set to price times quantity. Its parent id ties
 * toppings, ingredients and combo items to their main row, and it returns the new id so children
 * can point at it. The tests cover row text and totals, plus and minus, deletion, opening the
 * pizza and combo editors, closing the screen before its total appears, and reordering a past cart
 * for delivery.
 */
package com.ralnevo.thepizzacompany.checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.comboSet.ComboSetActivity_;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.pizzaDetail.PizzaDetailActivity_;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityDelivery_;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CartTest extends Shop {

    /** A cart row as the pizza and combo screens save them. */
    static long line(String type, String item, String size, float price, int qty, long parent) {
        CartDetail d = new CartDetail();
        d.setCardId(MyApp_.getInstance().getCart().getId());
        d.setItem_type(type);
        d.setItemId(item);
        d.setSize(size);
        d.setPrice(price);
        d.setQty(qty);
        // Amount is price times quantity, e.g. 10.5 × 1 = 10.5 for the pizza below.
        d.setAmount(price * qty);
        // 0 marks a main row; otherwise this holds the id of the row it belongs to.
        d.setCart_detail_id(parent);
        return SugarRecord.save(d);
    }

    @Test
    public void linesQuantitiesDeleteAndEditors() {
        // Appetizer row 0 enters the cart through its + button and shows first in the cart, at
        // $4.50.
        MainActivity_ main = shop(0);
        long pizza = line("pizza", "CR02", "Size2", 10.5f, 1, 0);
        line("pizza_topping", "TP02", null, 0, 0, pizza);
        line("pizza_ingredient", "IG01", null, 1.5f, 1, pizza);
        long combo = line("package", "PK02", "Size1", 7.9f, 1, 0);
        line("package_item", "TP01", "Size1", 0, 1, combo);
        CartActivity_ cart = cart(main);
        RecyclerView rv = cart.findViewById(R.id.rv);
        TextView total = cart.findViewById(R.id.tvTotal);
        // The pizza shows $12.00, its 10.50 plus the 1.50 ingredient, with the topping at 0. The
        // total is 4.50 + 12.00 + 7.90 = 24.40.
        assertEquals(List.of("Chicken Wings 6 pcs $4.50 - 1 set +", "Thin Crust Pepperoni $12.00 - 1 pcs +", "Lunch Set Margherita $7.90 - 1 set +"), rows(rv));
        assertEquals("$24.40", total.getText().toString());
        click(rv, 1, R.id.root);
        // Tapping a main row opens its editor with that row's id.
        assertEquals(pizza, started(PizzaDetailActivity_.class).getExtras().get("orderDetailIdPizza"));
        click(rv, 2, R.id.root);
        assertEquals(combo, started(ComboSetActivity_.class).getExtras().get("cartDetailId"));
        click(rv, 0, R.id.btnPlus);
        // Plus on the wings adds one unit: 24.40 + 4.50 = 28.90.
        waitUntil(() -> total.getText().toString().equals("$28.90"));
        assertEquals("Chicken Wings 6 pcs $4.50 - 2 set +", rows(rv).get(0));
        click(rv, 1, R.id.btnMinus);
        // Minus on the pizza at quantity 1 removes it: 28.90 − 12.00 = 16.90. The query below
        // confirms that its child rows went with it.
        waitUntil(() -> total.getText().toString().equals("$16.90"));
        assertEquals(List.of("Chicken Wings 6 pcs $4.50 - 2 set +", "Lunch Set Margherita $7.90 - 1 set +"), rows(rv));
        assertEquals(List.of(), SugarRecord.findWithQuery(CartDetail.class, "select * from cart_detail where id=" + pizza + " or cart_detail_id=" + pizza));
        // Passing 0 clicks the row itself and returns its view. A long press on its image starts
        // selection, then row 1's checkbox is ticked, so both rows are deleted.
        click(rv, 0, 0).findViewById(R.id.img).performLongClick();
        click(rv, 1, R.id.chb);
        shadowOf(cart).clickMenuItem(R.id.menuDelete);
        waitUntil(() -> total.getText().toString().equals("$0.00"));
        assertEquals(EMPTY, ((TextView) cart.findViewById(R.id.tvLoading)).getText().toString());
        assertEquals(List.of(), SugarRecord.findWithQuery(CartDetail.class, "select * from cart_detail"));
    }

    @Test
    public void cartLeftBeforeItsTotalShowsStaysClosed() {
        MainActivity_ main = shop(0);
        shadowOf(main).clickMenuItem(R.id.action_cart);
        // Builds the cart and tears it down at once, before its total has loaded.
        Robolectric.buildActivity(CartActivity_.class, started(CartActivity_.class)).setup().pause().stop().destroy();
        // the total and its delayed animation, posted meanwhile, find no view
        long end = System.currentTimeMillis() + 1500;
        // Waits 1.5 s so any work posted meanwhile runs against the destroyed screen; the test
        // passes if nothing throws.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aPastCartOrderedForDeliveryKeepsItsTotalAndItsPizzaWhole() throws Exception {
        String phone = account();
        startMain();
        long pizza = line("pizza", "CR02", "Size2", 10.5f, 1, 0);
        line("pizza_topping", "TP02", null, 0, 0, pizza);
        line("pizza_ingredient", "IG01", null, 1.5f, 1, pizza);
        // Moves the pizza and its children into a second cart, id 900 with status 4, which is then
        // opened by its id.
        SugarRecord.executeQuery("insert into cart (id, status) values (900, 4)");
        SugarRecord.executeQuery("update cart_detail set cart_id = 900");
        CartActivity_ cart = Robolectric.buildActivity(CartActivity_.class, CartActivity_.intent(MyApp_.getInstance()).cartID(900).get()).setup().get();
        // 10.50 + 1.50 ingredient = 12.00.
        waitUntil(() -> ((TextView) cart.findViewById(R.id.tvTotal)).getText().toString().equals("$12.00"));
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        signIn(cart, phone);
        orderType(0);
        started(PlaceorderActivityDelivery_.class);
        // A fresh cart screen without an id shows the current cart after the past one was ordered.
        // The pizza appears as one row still priced at $12.00, so its ingredient came along with
        // it.
        RecyclerView rv = Robolectric.buildActivity(CartActivity_.class).setup().get().findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Thin Crust Pepperoni $12.00 - 1 pcs +"), rows(rv));
    }
}
