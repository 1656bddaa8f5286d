/*
 * Exercises the pizza builder on Robolectric: the crust, topping and size lists, the detail screen
 * with its quantity and live total, the ingredient screen, adding to the basket and editing a line
 * from the cart. The static helpers act for the user and the system: they lay lists out and tap
 * rows, follow the activity a screen starts, hand a finished screen's result back to its caller
 * and poll until a value appears. fromHome, pick, ingredients and addPizza chain them in the order
 * the screens open, and lines() reads the saved cart rows for the checks.
 */
package com.ralnevo.thepizzacompany.pizza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.CrustFragment_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.SizeFragment_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.ToppingFragment_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient.IngredientActivity_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient.IngredientAddFragment_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.Ingredient.IngredientDeleteFragment_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.pizzaDetail.PizzaDetailActivity_;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Build a pizza from the home list or the drawer, add it to the basket, edit it from the cart. */
public class PizzaTest extends AppTest {

    /** Lays the list out and clicks view id of row pos, as a tap would. */
    static void click(RecyclerView rv, int pos, int id) {
        // Rows load in the background, so wait until row pos exists; pos 2 needs at least three
        // items.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        // A RecyclerView binds view holders only during layout, so without this measure and layout
        // findViewHolderForAdapterPosition returns null; rows below the 5000-pixel height still
        // get none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
    }

    /** Follows the screen the activity starts next (others, such as a permission request, are passed over). */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The wait ends only when the next started intent targets cls; any other intent is popped
        // by the second clause, which then fails because the popped intent is the non-null one
        // just peeked, so the next poll looks at the following intent.
        waitUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())
                    || shadowOf(from).getNextStartedActivity() == null);
        });
        // The matching intent is now popped and given to the new activity, which setup() takes
        // through create, start and resume.
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void back(Activity to, Activity done) {
        // finish() must have run so the result code and intent are set.
        waitUntil(done::isFinishing);
        // receiveResult looks up the request code the caller used for done's intent and calls its
        // onActivityResult.
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Waits until the value shows, background work and the main looper running meanwhile. */
    static void expect(Object expected, Supplier<Object> actual) {
        // waitUntil signals a timeout with an AssertionError; re-asserting here replaces it with
        // one that shows expected and actual. Values are compared with equals, so expect(6, ...)
        // needs an Integer, not the text "6".
        try {
            waitUntil(() -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.get());
        }
    }

    static RecyclerView list(FragmentActivity a, Class<? extends Fragment> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // The first attached fragment of that class supplies the list; if there is none,
                // an AssertionError names the class.
                return (RecyclerView) f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError(page);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int page(Activity tab) {
        return ((ViewPager) tab.findViewById(R.id.viewPager)).getCurrentItem();
    }

    static boolean halfShown(Activity tab) {
        // Null while the menu item is not in the toolbar; it shows after Pan Crust is chosen and
        // not after Thin Crust, as the drawer test checks.
        View item = tab.findViewById(R.id.action_full);
        return item != null && item.isShown();
    }

    static String lines() {
        List<String> lines = new ArrayList<>();
        for (CartDetail d : SugarRecord.findWithQuery(CartDetail.class, "select * from cart_detail order by id")) {
            // Each row reads type, item id, size, then price x qty = amount, plus ^ and the
            // parent's id for a line that belongs to a pizza, e.g. "pizza_ingredient IG01 null
            // 1.5x2=3.0 ^1".
            lines.add(d.getItem_type() + " " + d.getItemId() + " " + d.getSize() + " " + d.getPrice() + "x" + d.getQty() + "=" + d.getAmount()
                    + (d.getCart_detail_id() == 0 ? "" : " ^" + d.getCart_detail_id()));
        }
        return lines.toString();
    }

    /** Taps Pan Crust on the home list: the builder opens with that crust chosen, on the topping page. */
    static TabToppingCrustSizeActivity_ fromHome(MainActivity_ main) {
        RecyclerView home = main.findViewById(R.id.container).findViewById(R.id.rv);
        click(home, rows(home).indexOf("Pan Crust i +"), R.id.btn);
        TabToppingCrustSizeActivity_ tab = next(main, TabToppingCrustSizeActivity_.class);
        // The builder opens with the crust already chosen and then goes to the topping page, so
        // wait for that before picking a topping.
        waitUntil(() -> page(tab) == 1);
        return tab;
    }

    /** Picks topping and size rows; the size opens the detail screen. */
    static PizzaDetailActivity_ pick(TabToppingCrustSizeActivity_ tab, int topping, int size) {
        // Rows are picked by index: 1 and 1 give Pepperoni and Medium $10.50 in the lists the
        // drawer test checks.
        click(list(tab, ToppingFragment_.class), topping, R.id.btn);
        click(list(tab, SizeFragment_.class), size, R.id.btn);
        return next(tab, PizzaDetailActivity_.class);
    }

    /** On the ingredient screen: plus[i] taps on add row i, a tick per delete row given; checks its total, then Done. */
    static void ingredients(PizzaDetailActivity_ detail, int[] plus, int[] tick, String total) {
        detail.findViewById(R.id.btnIngredient).performClick();
        IngredientActivity_ ing = next(detail, IngredientActivity_.class);
        for (int i = 0; i < plus.length; i++) {
            for (int n = 0; n < plus[i]; n++) {
                // plus[i] taps on add row i; e.g. {2, 1} taps row 0 twice and row 1 once.
                click(list(ing, IngredientAddFragment_.class), i, R.id.btnPlus);
            }
        }
        for (int row : tick) {
            click(list(ing, IngredientDeleteFragment_.class), row, R.id.root);
        }
        expect(total, () -> text(ing, R.id.tvTotal));
        ing.findViewById(R.id.btnPlaceOrder).performClick();
        // Done finishes the ingredient screen, whose result then goes back to the detail screen.
        back(detail, ing);
    }

    /** Adds qty Pepperoni Medium (10.50) on Pan Crust with the given ingredients, back to the home screen. */
    static void addPizza(MainActivity_ main, int qty, int[] plus, int[] tick, String total) {
        TabToppingCrustSizeActivity_ tab = fromHome(main);
        PizzaDetailActivity_ detail = pick(tab, 1, 1);
        // The count starts at 1, so qty 2 taps plus once.
        for (int q = 1; q < qty; q++) {
            detail.findViewById(R.id.btnPlus).performClick();
        }
        ingredients(detail, plus, tick, total);
        detail.findViewById(R.id.btnPlaceOrder).performClick();
        // Detail finishes first, then the builder, so results go back in that order down to the
        // home screen.
        back(tab, detail);
        back(main, tab);
    }

    @Test
    public void chooseCrustToppingAndSizeFromTheDrawer() {
        MainActivity_ main = startMain();
        RecyclerView drawer = main.findViewById(R.id.drawerFragment).findViewById(R.id.rv);
        click(drawer, rows(drawer).indexOf("Pizza"), R.id.btn);
        TabToppingCrustSizeActivity_ tab = next(main, TabToppingCrustSizeActivity_.class);
        expect("[Pan Crust, Thin Crust, Cheese Crust]", () -> rows(list(tab, CrustFragment_.class)).toString());
        // Thin Crust gives four toppings and moves to the topping page without the half item.
        click(list(tab, CrustFragment_.class), 1, R.id.btn);
        expect("[Margherita, Pepperoni, Seafood Deluxe, Veggie Supreme]", () -> rows(list(tab, ToppingFragment_.class)).toString());
        assertEquals(1, page(tab));
        assertFalse(halfShown(tab));
        ((ViewPager) tab.findViewById(R.id.viewPager)).setCurrentItem(0);
        // Back on the crust page, Pan Crust gives six toppings and shows the half item.
        click(list(tab, CrustFragment_.class), 0, R.id.btn);
        expect(6, () -> rows(list(tab, ToppingFragment_.class)).size());
        assertTrue(halfShown(tab));
        click(list(tab, ToppingFragment_.class), 1, R.id.btn);
        expect("[Regular $7.50, Medium $10.50, Large $13.90]", () -> rows(list(tab, SizeFragment_.class)).toString());
        click(list(tab, SizeFragment_.class), 2, R.id.btn);
        PizzaDetailActivity_ detail = next(tab, PizzaDetailActivity_.class);
        expect("$13.90", () -> text(detail, R.id.tvTotal));
        assertTrue(texts(detail.findViewById(R.id.scrollView)).startsWith("Crust: Pan Crust Topping: Pepperoni Size: Large  $13.90 - 1 pcs"));
    }

    @Test
    public void detailQuantityIngredientsAndLiveTotal() {
        TabToppingCrustSizeActivity_ tab = fromHome(startMain());
        assertTrue(halfShown(tab));
        PizzaDetailActivity_ detail = pick(tab, 1, 1);
        expect("$10.50", () -> text(detail, R.id.tvTotal));
        detail.findViewById(R.id.btnMinus).performClick();
        assertEquals("1 pcs", text(detail, R.id.tvQty));
        detail.findViewById(R.id.btnPlus).performClick();
        expect("$21.00", () -> text(detail, R.id.tvTotal));
        // (10.50 + 2 x 1.50 + 0.75 + 0) x 2
        ingredients(detail, new int[] {2, 1}, new int[] {0}, "$28.50");
        expect("$28.50", () -> text(detail, R.id.tvTotal));
        // $3.75 is 2 x $1.50 plus $0.75; the deleted Onion adds nothing.
        assertTrue(text(detail, R.id.tvIngredient).matches("Ingredients: \\$3.75\\s+\\+ Extra Cheese x2\\s+\\+ Jalapeno\\s+- Onion\\s+"));
        // From 2, a hundred taps would reach 102, but the count stays at 100, and 100 x $14.25
        // gives $1425.00.
        for (int i = 0; i < 100; i++) {
            detail.findViewById(R.id.btnPlus).performClick();
        }
        assertEquals("100 pcs", text(detail, R.id.tvQty));
        expect("$1425.00", () -> text(detail, R.id.tvTotal));
    }

    @Test
    public void addToBasketWritesTheLinesAndTheTotal() {
        MainActivity_ main = startMain();
        // (10.50 + 2 x 1.50 + 0) x 2
        addPizza(main, 2, new int[] {2}, new int[] {0}, "$27.00");
        // IG05, ticked for deletion, is kept as a zero-priced row, and ^1 ties the three other
        // rows to row 1.
        assertEquals("[pizza CR01 Size2 10.5x2=21.0, pizza_topping TP02 null 0.0x0=0.0 ^1, pizza_ingredient IG01 null 1.5x2=3.0 ^1,"
                + " pizza_ingredient IG05 null 0.0x1=0.0 ^1]", lines());
        expect("$27.00", () -> text(main, R.id.tvTotalInCart));
        shadowOf(main).clickMenuItem(R.id.action_cart);
        CartActivity_ cart = next(main, CartActivity_.class);
        expect("$27.00", () -> text(cart, R.id.tvTotal));
    }

    @Test
    public void editPizzaFromTheCartRoundTrip() {
        MainActivity_ main = startMain();
        // One Extra Cheese on a Medium: $10.50 + $1.50 = $12.00.
        addPizza(main, 1, new int[] {1}, new int[0], "$12.00");
        shadowOf(main).clickMenuItem(R.id.action_cart);
        CartActivity_ cart = next(main, CartActivity_.class);
        expect("$12.00", () -> text(cart, R.id.tvTotal));
        click((RecyclerView) cart.findViewById(R.id.rv), 0, R.id.root);
        PizzaDetailActivity_ edit = next(cart, PizzaDetailActivity_.class);
        expect("$12.00", () -> text(edit, R.id.tvTotal));
        assertTrue(texts(edit.getWindow().getDecorView()).matches(
                "(?s).*Crust: Pan Crust Topping: Pepperoni Size: Medium Ingredients: \\$1.50\\s+\\+ Extra Cheese\\s+\\$10.50 - 1 pcs .* Done $"));
        ingredients(edit, new int[] {1}, new int[0], "$13.50");
        edit.findViewById(R.id.btnPlus).performClick();
        expect("$27.00", () -> text(edit, R.id.tvTotal));
        edit.findViewById(R.id.btnPlaceOrder).performClick();
        back(cart, edit);
        expect("$27.00", () -> text(cart, R.id.tvTotal));
        // There are still three rows and no second pizza line, so the edit rewrote the saved
        // lines.
        assertEquals("[pizza CR01 Size2 10.5x2=21.0, pizza_topping TP02 null 0.0x0=0.0 ^1, pizza_ingredient IG01 null 1.5x2=3.0 ^1]", lines());
    }

    @Test
    public void builderWithNoCrustGivenStillWorksAfterRotation() {
        startMain();
        // Built with no intent, so no crust is preselected and the builder opens on the crust
        // list.
        TabToppingCrustSizeActivity.newPizzaOrdered();
        ActivityController<TabToppingCrustSizeActivity_> c = Robolectric.buildActivity(TabToppingCrustSizeActivity_.class).setup();
        expect("[Pan Crust, Thin Crust, Cheese Crust]", () -> rows(list(c.get(), CrustFragment_.class)).toString());
        // recreate() destroys and rebuilds the activity as a rotation does; c.get() then returns
        // the new instance, which the steps below use.
        c.recreate();
        TabToppingCrustSizeActivity_ tab = c.get();
        click(list(tab, CrustFragment_.class), 0, R.id.btn);
        expect(6, () -> rows(list(tab, ToppingFragment_.class)).size());
        PizzaDetailActivity_ detail = pick(tab, 1, 1);
        expect("$10.50", () -> text(detail, R.id.tvTotal));
    }

    @Test
    public void ingredientScreenLeftBeforeItsListsLoad() throws Exception {
        PizzaDetailActivity_ detail = pick(fromHome(startMain()), 1, 1);
        detail.findViewById(R.id.btnIngredient).performClick();
        // The started intent is taken by hand so the screen can be driven through its whole life
        // before the held work runs.
        Intent ingredients = shadowOf(detail).getNextStartedActivity();
        List<Runnable> held = hold();
        Robolectric.buildActivity(IngredientActivity_.class, ingredients).setup().pause().stop().destroy();
        // The held work, and what it posts to the main looper, runs only after destroy; the test
        // passes if nothing throws.
        runHeld(held);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
