/*
 * Drives the package screen end to end under Robolectric: opening it from the drawer or the home
 * list, swapping a slot's product in the picker, adding it to the basket, editing it from the
 * cart, and leaving or finishing screens while their loads are held. fromHome clicks a home row
 * and passes the started intent to combo, which builds the screen and waits until its slots have
 * loaded. pick runs the picker and feeds its result back to the package screen. click finds a row
 * by text prefix, and lines turns cart_detail into strings that the tests compare whole.
 */
package com.ralnevo.thepizzacompany.combo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.comboSet.ComboSetActivity_;
import com.ralnevo.thepizzacompany.comboSet.comboSetItem.ComboSetItemActivity_;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.item.ItemFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ComboSetTest extends AppTest {
    /**
     * Each slot row's texts joined as rows returns them, in slot order; tests copy the entries
     * they expect unchanged and replace only the slot they alter.
     */
    static final List<String> SLOTS = List.of("Pepperoni Large Pizza Select Pizza",
            "Chicken Wings 6 pcs Appetizer Select Appetizer", "Cola Bottle 1.5 L Drink Select Drink");

    @Test
    public void drawerComboTypeOpensPackageWithItsSlotsAndPrice() {
        MainActivity_ main = startMain();
        click(main.findViewById(R.id.drawerFragment).findViewById(R.id.rv), "Combo Sets", R.id.btn);
        // The drawer click swaps the container fragment later, so its list can only be searched
        // once the ItemFragment is in place.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ItemFragment);
        click(main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rv), "Family Set", R.id.btn);
        ComboSetActivity_ combo = combo(shadowOf(main).getNextStartedActivity());
        assertEquals("Family Set", text(combo, R.id.toolbarTitle));
        assertEquals(SLOTS, rows(combo.findViewById(R.id.rv)));
        // Total and button label are joined so one assert checks both; the label here is the
        // new-package one, unlike the done label the edit flow expects.
        assertEquals("$19.90 Add to basket", text(combo, R.id.tvTotal) + " " + text(combo, R.id.btnPlaceOrder));
    }

    @Test
    public void slotWithAlternativesOpensPickerAndChoiceReplacesIt() {
        ComboSetActivity_ combo = fromHome();
        // The picker lists the three pizzas, including the current one; after choosing, only slot
        // one changes and the appetizer and drink rows stay as in SLOTS.
        assertEquals(List.of("Margherita Large", "Pepperoni Large", "Chicken BBQ Large"), pick(combo, "Pepperoni", "Chicken BBQ"));
        assertEquals(List.of("Chicken BBQ Large Pizza Select Pizza", SLOTS.get(1), SLOTS.get(2)), rows(combo.findViewById(R.id.rv)));
    }

    @Test
    public void addToBasketWritesPackageLineAndOneLinePerSlot() {
        ComboSetActivity_ combo = fromHome();
        combo.findViewById(R.id.btnPlaceOrder).performClick();
        waitUntil(combo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(combo).getResultCode());
        // Traced through lines: the package row is PK01 at 19.9 × 1 with no parent and no id_tmp,
        // then one package_item per slot at price 0 whose parent is PK01 and whose id_tmp runs 1,
        // 2, 3 in slot order.
        assertEquals(List.of("1 package PK01 Size1 19.9 1 19.9 - -", "1 package_item TP02 Size3 0.0 1 0.0 PK01 1",
                "1 package_item BA01 Size1 0.0 1 0.0 PK01 2", "1 package_item DR01 Size2 0.0 1 0.0 PK01 3"), lines());
    }

    @Test
    public void editFromCartKeepsEachSlotsProductAndSize() {
        MainActivity_ main = startMain();
        ComboSetActivity_ combo = fromHome(main);
        // A non-default drink is saved, so the edit screen must restore the stored choice instead
        // of the package defaults.
        pick(combo, "Cola", "Iced Lemon Tea");
        combo.findViewById(R.id.btnPlaceOrder).performClick();
        waitUntil(combo::isFinishing);
        List<String> saved = lines();
        CartActivity_ cart = Robolectric.buildActivity(CartActivity_.class, openFromDrawer(main, main.getString(R.string.my_cart))).setup().get();
        // The cart row's root opens the package screen for result, which is why the intent is
        // taken from getNextStartedActivityForResult.
        click(cart.findViewById(R.id.rv), "Family Set", R.id.root);
        ShadowActivity.IntentForResult started = shadowOf(cart).getNextStartedActivityForResult();
        ComboSetActivity_ edit = combo(started.intent);
        assertEquals(List.of(SLOTS.get(0), SLOTS.get(1), "Iced Lemon Tea Glass Drink Select Drink"), rows(edit.findViewById(R.id.rv)));
        assertEquals(main.getString(R.string.done), text(edit, R.id.btnPlaceOrder));
        edit.findViewById(R.id.btnPlaceOrder).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Confirming the edit unchanged must leave exactly the saved rows: no duplicate package
        // line and no reset of the drink.
        assertEquals(saved, lines());
    }

    @Test
    public void pickerLeftBeforeItsListLoads() {
        ComboSetActivity_ combo = fromHome();
        click(combo.findViewById(R.id.rv), "Pepperoni", R.id.btnNext);
        Intent picker = shadowOf(combo).getNextStartedActivityForResult().intent;
        // Work is held while the picker is set up, released, and then the picker is torn down; the
        // test passes only if nothing throws, including in the final idle of the main looper.
        List<Runnable> held = hold();
        ActivityController<ComboSetItemActivity_> items = Robolectric.buildActivity(ComboSetItemActivity_.class, picker).setup();
        runHeld(held);
        items.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doneTappedWhileTheSlotsLoadKeepsThem() {
        MainActivity_ main = startMain();
        ComboSetActivity_ combo = fromHome(main);
        combo.findViewById(R.id.btnPlaceOrder).performClick();
        waitUntil(combo::isFinishing);
        List<String> saved = lines();
        CartActivity_ cart = Robolectric.buildActivity(CartActivity_.class, openFromDrawer(main, main.getString(R.string.my_cart))).setup().get();
        click(cart.findViewById(R.id.rv), "Family Set", R.id.root);
        List<Runnable> held = hold();
        ComboSetActivity_ edit = Robolectric.buildActivity(ComboSetActivity_.class, shadowOf(cart).getNextStartedActivityForResult().intent).setup().get();
        // Everything held so far belongs to the screen's setup; after Done only what was added
        // later is run, so Done acts while the slot loads are still pending.
        int loads = held.size();
        edit.findViewById(R.id.btnPlaceOrder).performClick();
        runHeld(new ArrayList<>(held.subList(loads, held.size())));
        // Pressing Done before the slots arrive must not rewrite or drop the saved cart lines.
        assertEquals(saved, lines());
    }

    static ComboSetActivity_ fromHome() {
        return fromHome(startMain());
    }

    static ComboSetActivity_ fromHome(MainActivity_ main) {
        // The home list is searched directly in the container view, unlike the drawer path that
        // swaps in an ItemFragment first.
        click(main.findViewById(R.id.container).findViewById(R.id.rv), "Family Set", R.id.btn);
        return combo(shadowOf(main).getNextStartedActivity());
    }

    /** The package screen an intent opens, once its slots have loaded. */
    static ComboSetActivity_ combo(Intent intent) {
        ComboSetActivity_ combo = Robolectric.buildActivity(ComboSetActivity_.class, intent).setup().get();
        RecyclerView rv = combo.findViewById(R.id.rv);
        // A non-empty adapter alone is not enough; the loading view must also be hidden before
        // rows are read or clicked.
        waitUntil(() -> rv.getAdapter().getItemCount() > 0 && combo.findViewById(R.id.tvLoading).getVisibility() != View.VISIBLE);
        return combo;
    }

    /** Opens the picker of the slot showing that product, picks the choice and hands the result back; returns the picker's rows. */
    static List<String> pick(ComboSetActivity_ combo, String slot, String choice) {
        click(combo.findViewById(R.id.rv), slot, R.id.btnNext);
        ShadowActivity.IntentForResult started = shadowOf(combo).getNextStartedActivityForResult();
        ComboSetItemActivity_ items = Robolectric.buildActivity(ComboSetItemActivity_.class, started.intent).setup().get();
        RecyclerView rv = items.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<String> rows = rows(rv);
        click(rv, choice, R.id.btn);
        waitUntil(items::isFinishing);
        // The result goes back under the intent the package screen started, as the real hand-back
        // would route it.
        shadowOf(combo).receiveResult(started.intent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
        return rows;
    }

    /** Clicks the view of the first row whose texts start with the given text. */
    static void click(RecyclerView rv, String row, int id) {
        waitUntil(() -> rows(rv).stream().anyMatch(r -> r.startsWith(row)));
        // indexOf on the first prefix match gives its adapter position; when texts repeat, both
        // pick the first row.
        int i = rows(rv).indexOf(rows(rv).stream().filter(r -> r.startsWith(row)).findFirst().get());
        rv.scrollToPosition(i);
        // A row has no view holder until it is laid out after scrolling, so the click waits for
        // one.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Cart lines: cart, type, item, size, price, qty, amount, parent's item, id_tmp. */
    static List<String> lines() {
        List<String> lines = new ArrayList<>();
        // Every column is concatenated into one string aliased item_id so that it maps onto
        // CartDetail's itemId; prices are rounded to two places, the parent's item comes from the
        // row that cart_detail_id points at, missing values print as '-', and ordering by id keeps
        // insertion order.
        for (CartDetail d : SugarRecord.findWithQuery(CartDetail.class, "select cart_id||' '||item_type||' '||item_id||' '||size||' '||round(price,2)"
                + "||' '||qty||' '||round(amount,2)||' '||ifnull((select item_id from cart_detail p where p.id=c.cart_detail_id),'-')"
                + "||' '||ifnull(id_tmp,'-') item_id from cart_detail c order by id")) {
            lines.add(d.getItemId());
        }
        return lines;
    }
}
