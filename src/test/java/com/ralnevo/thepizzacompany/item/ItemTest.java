/*
 * Robolectric tests for the product list that a drawer entry opens on the launcher screen, and for
 * the detail screen a row leads to. Each test starts the main activity and opens a drawer entry by
 * its text with open. It then taps buttons on view holders fetched with row, and checks the cart
 * lines, the badge text, the loved products or the next started activity. Tests that need an
 * account call signedUp, whose returned token is passed as access_token to backend calls such as
 * addMyLoveProduct. Loading and syncing finish later than the taps, so each check follows a
 * waitUntil condition rather than the click itself.
 */
package com.ralnevo.thepizzacompany.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.comboSet.ComboSetActivity_;
import com.ralnevo.thepizzacompany.itemDetail.ItemDeatilActivity_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity_;
import com.ralnevo.thepizzacompany.slideMenu.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ItemTest extends AppTest {

    @Test
    public void drawerCategoryListsPricedProductsAndPullSyncsAgain() throws Exception {
        // The device is signed in, so the rows show hearts for this account; BA03 is loved on the
        // backend only afterwards, so the open list can show it only after the pull starts another
        // sync.
        String token = signedUp("012700001", true);
        MainActivity_ main = startMain();
        ItemFragment list = open(main, "Appetizers");
        // Row 2, Potato Wedges, is the BA03 product that the later steps expect to turn loved.
        assertEquals(List.of("Chicken Wings $4.50 6 pcs i +", "Garlic Bread $2.50 i +", "Potato Wedges $3.00 i +"), rows(list.rv));
        api("addMyLoveProduct", "access_token", token, "product_code", "BA03");
        pull(list.swipeRefreshLayout);
        // Waiting only for the spinner to stop could pass before the reloaded products carry the
        // new flag, so both are required.
        waitUntil(() -> !list.swipeRefreshLayout.isRefreshing() && list.products.get(2).isMyLove());
        assertEquals(R.drawable.ic_love1, heart(row(list, 2).btnLove));
    }

    @Test
    public void addButtonPutsPlainItemInCartAndPriceFliesToBadge() {
        MainActivity_ main = startMain();
        ItemFragment list = open(main, "Appetizers");
        // Row 1 is Garlic Bread at $2.50, so the badge and the flying price both show that one
        // price after the first tap.
        row(list, 1).btnAdd.performClick();
        TextView badge = main.findViewById(R.id.tvTotalInCart), flying = main.findViewById(R.id.tvPriceForMove);
        waitUntil(() -> badge.getText().toString().equals("$2.50"));
        assertEquals("$2.50", flying.getText().toString());
        // A second tap on the same item merges into its line instead of adding one: 2 × 2.50 gives
        // $5.00.
        row(list, 1).btnAdd.performClick();
        waitUntil(() -> badge.getText().toString().equals("$5.00"));
        // Wings at $4.50 start a new line, so the total is 5.00 + 4.50 = 9.50.
        row(list, 0).btnAdd.performClick();
        waitUntil(() -> badge.getText().toString().equals("$9.50"));
        // Each cart entry reads code, size, quantity and amount, in the order the lines were
        // created.
        assertEquals(List.of("BA02 Size1 2 5.0", "BA01 Size1 1 4.5"), cart());
    }

    @Test
    public void openingAProductOpensItsScreen() throws Exception {
        String token = signedUp("012700003", true);
        // Loving CR01 before start makes it the first row of the favourites list opened below.
        api("addMyLoveProduct", "access_token", token, "product_code", "CR01");
        MainActivity_ main = startMain();
        row(open(main, "Combo Sets"), 0).btn.performClick();
        Intent combo = shadowOf(main).getNextStartedActivity();
        assertEquals(ComboSetActivity_.class.getName(), combo.getComponent().getClassName());
        // The combo screen gets the product's code, name, price and size column as separate
        // extras.
        assertEquals("PK01 Family Set 19.9 Size1", combo.getStringExtra("code") + " " + combo.getStringExtra("name") + " "
                + combo.getFloatExtra("price", 0) + " " + combo.getStringExtra("sizeColumn"));
        row(open(main, main.getString(R.string.my_favorite)), 0).btn.performClick();
        Intent pizza = shadowOf(main).getNextStartedActivity();
        assertEquals(TabToppingCrustSizeActivity_.class.getName(), pizza.getComponent().getClassName());
        // A favourite pizza opens the topping, crust and size screen with its code under
        // crushIdSelected rather than the detail screen.
        assertEquals("CR01", pizza.getStringExtra("crushIdSelected"));
        row(open(main, "Drinks"), 0).btn.performClick();
        // The captured intent is used to build the real detail activity so its views can be read.
        ItemDeatilActivity_ detail = Robolectric.buildActivity(ItemDeatilActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Cola", ((TextView) detail.findViewById(R.id.toolbarTitle)).getText().toString());
        List<String> sizes = new ArrayList<>();
        // All five price rows exist in the layout; only the visible ones count, so Cola yields its
        // two sizes.
        for (int id : new int[]{R.id.layPrice1, R.id.layPrice2, R.id.layPrice3, R.id.layPrice4, R.id.layPrice5}) {
            if (detail.findViewById(id).getVisibility() == View.VISIBLE) {
                sizes.add(texts(detail.findViewById(id)).trim());
            }
        }
        assertEquals(List.of("Can 330 ml $1.00 +", "Bottle 1.5 L $2.50 +"), sizes);
    }

    @Test
    public void detailAddsEachSizeAndMergesOnlyTheSameSize() {
        MainActivity_ main = startMain();
        row(open(main, "Appetizers"), 0).btn.performClick();
        ItemDeatilActivity_ detail = Robolectric.buildActivity(ItemDeatilActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView badge = detail.findViewById(R.id.tvTotalInCart);
        // btnAdd1 adds the first size of Wings at 4.50.
        detail.findViewById(R.id.btnAdd1).performClick();
        waitUntil(() -> badge.getText().toString().equals("$4.50"));
        // The second size costs 13.00 − 4.50 = 8.50 and gets its own line because its size
        // differs.
        detail.findViewById(R.id.btnAdd2).performClick();
        waitUntil(() -> badge.getText().toString().equals("$13.00"));
        // Adding Size2 again merges into the Size2 line: quantity 2 and amount 17.0, for a total
        // of 4.5 + 17.0 = 21.50.
        detail.findViewById(R.id.btnAdd2).performClick();
        // The merge is awaited through the cart rows before the exact lines and the badge are
        // compared.
        waitUntil(() -> cart().size() == 2 && cart().get(1).contains(" 2 "));
        assertEquals(List.of("BA01 Size1 1 4.5", "BA01 Size2 2 17.0"), cart());
        waitUntil(() -> badge.getText().toString().equals("$21.50"));
    }

    @Test
    public void heartSignsInFirstThenLovesAndTheNextTapRemoves() throws Exception {
        // The account exists but this device is not signed in, so the heart tap below starts the
        // sign-in screen for a result instead of loving.
        signedUp("012700005", false);
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = c.get();
        waitUntil(() -> !main.isLoading && main.findViewById(R.id.laySplashscreen).getVisibility() == View.GONE);
        ItemFragment list = open(main, "Pasta");
        row(list, 0).btnLove.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Main is paused while sign-in is in front and resumed after its result arrives, as when
        // returning from a started screen.
        c.pause();
        SignInActivity_ signIn = Robolectric.buildActivity(SignInActivity_.class, started.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.editUsername)).setText("012700005");
        ((EditText) signIn.findViewById(R.id.editPassword)).setText("secret1");
        signIn.findViewById(R.id.buttonSignIn).performClick();
        waitUntil(signIn::isFinishing);
        // The sign-in screen's own result code and data are handed back to main's
        // onActivityResult.
        shadowOf(main).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        c.resume();
        // The product code is read from the list, so the check does not depend on which pasta
        // comes first.
        String code = list.products.get(0).getCode();
        // The heart is loved only after sign-in completes, so a single wait covers the stored
        // list, the product flag and the drawable.
        waitUntil(() -> loved().equals(List.of(code)) && list.products.get(0).isMyLove() && heart(row(list, 0).btnLove) == R.drawable.ic_love1);
        // A second tap on a loved heart removes it from the loved list and restores ic_love0.
        row(list, 0).btnLove.performClick();
        waitUntil(() -> loved().isEmpty() && heart(row(list, 0).btnLove) == R.drawable.ic_love0);
    }

    @Test
    public void detailHeartLovesAndTheListReloadsOnReturn() throws Exception {
        signedUp("012700009", true);
        MainActivity_ main = startMain();
        ItemFragment list = open(main, "Drinks");
        // Drinks row 1 is DR02, the code the loved list must hold after the tap.
        row(list, 1).btn.performClick();
        ItemDeatilActivity_ detail = Robolectric.buildActivity(ItemDeatilActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ImageView heart = detail.findViewById(R.id.btnLove);
        heart.performClick();
        waitUntil(() -> heart(heart) == R.drawable.ic_love1 && loved().equals(List.of("DR02")));
        // Returning the detail's result to main makes the list reload, so row 1 becomes loved
        // without reopening the entry.
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        waitUntil(() -> list.products.get(1).isMyLove());
    }

    @Test
    public void signingOutEmptiesTheOpenFavourites() throws Exception {
        // DR02 is loved on the backend before start, so the favourites list opens with that single
        // row.
        api("addMyLoveProduct", "access_token", signedUp("012700007", true), "product_code", "DR02");
        MainActivity_ main = startMain();
        ItemFragment favourites = open(main, main.getString(R.string.my_favorite));
        assertEquals(List.of("Iced Lemon Tea $1.50 i +"), rows(favourites.rv));
        main.findViewById(R.id.btnLogout).performClick();
        // Logout asks for confirmation; the positive button carries out the sign-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The favourites fragment stays open and is expected to clear itself after the sign-out.
        waitUntil(() -> rows(favourites.rv).isEmpty());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void cardIsThreeQuartersOfTheWidthLessItsPaddingOnADenseScreen() {
        MainActivity_ main = startMain();
        ItemFragment list = open(main, "Drinks");
        Point screen = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(screen);
        float padding = main.getResources().getDimension(R.dimen.splace1);
        // Height is the screen width less twice the padding, truncated, then times 0.75 and
        // truncated again; e.g. width 720 and padding 32 give (720 − 64) × 0.75 = 492.
        assertEquals((int) ((int) (screen.x - 2 * padding) * 0.75f), row(list, 0).card_view.getLayoutParams().height);
    }

    @Test
    public void addTappedWhileTheListReloadsAddsTheRowShown() {
        MainActivity_ main = startMain();
        ItemFragment list = open(main, "Appetizers");
        // This holder shows Wings before the reload; the tap below goes to this bound row.
        ItemAdapter.ViewHolder wings = row(list, 0);
        // BA03 now sorts first, so after the reload position 0 no longer holds Wings.
        SugarRecord.executeQuery("update product set Sequence = 0 where Code = 'BA03'");
        // runHeld is called before and after the tap, so the tap falls between the steps of the
        // reload.
        List<Runnable> held = hold();
        // The db_updated broadcast makes the open list reload its products.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("db_updated"));
        shadowOf(Looper.getMainLooper()).idle();
        runHeld(held);
        wings.btnAdd.performClick();
        runHeld(held);
        // The cart gets BA01, the product the tapped row displayed, not BA03, which now holds its
        // position.
        assertEquals(List.of("BA01 Size1 1 4.5"), cart());
    }

    /** Registers and verifies an account on the backend; if asked, this device also signs it in. */
    static String signedUp(String phone, boolean signedIn) throws Exception {
        // Every test account uses the same password and display name; only the phone number
        // varies.
        String token = register(phone, "secret1", "Sophea");
        // When signed in, the token from the device sign-in is returned, otherwise the one from
        // registration.
        return signedIn ? signInOnDevice(phone, "secret1") : token;
    }

    /** Clicks the drawer entry and waits for the list it opens. */
    static ItemFragment open(MainActivity_ main, String entry) {
        RecyclerView drawer = main.findViewById(R.id.drawerFragment).findViewById(R.id.rv);
        // Drawer categories load asynchronously, so the entry may not exist yet.
        waitUntil(() -> rows(drawer).contains(entry));
        int i = rows(drawer).indexOf(entry);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled into view and awaited first.
        drawer.scrollToPosition(i);
        waitUntil(() -> drawer.findViewHolderForAdapterPosition(i) != null);
        ((CategoryAdapter.ViewHolder) drawer.findViewHolderForAdapterPosition(i)).btn.performClick();
        // The container may still hold the ItemFragment of an earlier entry, so the title must
        // match too; the hidden loading text means its rows are ready.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ItemFragment
                && ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString().equals(entry)
                && ((ItemFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).tvLoading.getVisibility() != View.VISIBLE);
        return (ItemFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The shown row of the list at that position. */
    static ItemAdapter.ViewHolder row(ItemFragment list, int i) {
        // Scrolling first makes the holder bound; otherwise the lookup returns null for off-screen
        // positions.
        list.rv.scrollToPosition(i);
        waitUntil(() -> list.rv.findViewHolderForAdapterPosition(i) != null);
        return (ItemAdapter.ViewHolder) list.rv.findViewHolderForAdapterPosition(i);
    }
}
