/*
 * Robolectric tests for the launcher activity: its start-up sync and splash, the drawer whose
 * entries change between signed out and signed in, the home list, the cart badge and toolbar menu,
 * language switching and the profile panel. The constants hold the expected drawer texts and home
 * product names in display order. launch and loaded wait until the drawer and home list are filled
 * before a test taps anything. open taps a drawer entry through its view holder and then advances
 * the main looper clock, and screen returns the class of the activity that tap started. Results of
 * started screens are delivered with receiveResult to drive the activity's result handling.
 */
package com.ralnevo.thepizzacompany.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.about.AboutActivity_;
import com.ralnevo.thepizzacompany.app.MyApp_;
import com.ralnevo.thepizzacompany.auth.Accounts;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.authentication.ProfileDetailActivity_;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.comboSet.ComboSetActivity_;
import com.ralnevo.thepizzacompany.db.Option;
import com.ralnevo.thepizzacompany.db.Product;
import com.ralnevo.thepizzacompany.delivery_address.AddressActivity_;
import com.ralnevo.thepizzacompany.favorite.FavoriteFragment;
import com.ralnevo.thepizzacompany.gcm.UnRegistrationIntentService_;
import com.ralnevo.thepizzacompany.home.HomeFragmentV1;
import com.ralnevo.thepizzacompany.item.ItemAdapter;
import com.ralnevo.thepizzacompany.item.ItemFragment;
import com.ralnevo.thepizzacompany.itemDetail.ItemDeatilActivity_;
import com.ralnevo.thepizzacompany.notification.NotificationListActivity_;
import com.ralnevo.thepizzacompany.orderHistory.OrderHistoryActivity_;
import com.ralnevo.thepizzacompany.orderPizza.tabToppingCrustSize.TabToppingCrustSizeActivity_;
import com.ralnevo.thepizzacompany.outlet.OutletActivity_;
import com.ralnevo.thepizzacompany.slideMenu.CategoryAdapter;
import com.ralnevo.thepizzacompany.trackorder.TrackOrderActivity_;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import orderFinished.OrderFinishedActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import ralnevo.tool.SharedPrefUtils;

public class MainTest extends AppTest {

    /**
     * Eleven entries; the signed-in list below has fifteen, adding Track order, Order history,
     * Delivery address and My favorites.
     */
    static final List<String> SIGNED_OUT = List.of("Home", "Pizza", "Appetizers", "Pasta", "Combo Sets", "Drinks", "Outlets",
            "My cart", "Share app", "About us", "Version 1.0");
    static final List<String> SIGNED_IN = List.of("Home", "Pizza", "Appetizers", "Pasta", "Combo Sets", "Drinks", "Outlets",
            "My cart", "Track order", "Order history", "Delivery address", "My favorites", "Share app", "About us", "Version 1.0");
    /**
     * Positions used by the tests: 0 is CR01, 1 is BA01, 3 is PK01 and 4 is DR01.
     */
    static final List<String> HOME = List.of("Pan Crust", "Chicken Wings", "Spaghetti Bolognese", "Family Set", "Cola");

    @Test
    public void startSyncsCatalogueShowsHomeAndPullSyncsAgain() throws Exception {
        MainActivity_ main = launch();
        assertEquals("Home", title(main));
        assertEquals(SIGNED_OUT, drawer(main));
        assertEquals(HOME, names(main));
        // The start-up sync stores the catalogue date in this option row.
        assertEquals("2024-05-01 08:00:00", SugarRecord.find(Option.class, "name = 'last_updated_date'").get(0).getValue());
        // sent with the stored date, the sync leaves this local change; the list reloads after it
        SugarRecord.executeQuerys("UPDATE product SET IsRecommended = 0 WHERE Code = 'DR01'");
        SwipeRefreshLayout swipe = home(main).getView().findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        // Clearing Cola's recommended flag drops it from the home list after the reload, which
        // leaves four names.
        waitUntil(() -> !swipe.isRefreshing() && names(main).size() == 4);
    }

    @Test
    public void splashHidesAtOnceOnlyWhenOpenedFromAPush() {
        // Without the fromPush extra the splash stays up while loading; the push variant hides it
        // at once.
        MainActivity_ plain = Robolectric.buildActivity(MainActivity_.class).setup().get();
        MainActivity_ push = Robolectric.buildActivity(MainActivity_.class,
                new Intent(app(), MainActivity_.class).putExtra("fromPush", true)).setup().get();
        // Draining the main looper runs the posted start-up work before the visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, plain.findViewById(R.id.laySplashscreen).getVisibility());
        assertEquals(View.GONE, push.findViewById(R.id.laySplashscreen).getVisibility());
        // Both activities are left to finish loading so no work is still running when the test
        // ends.
        waitUntil(() -> !plain.isLoading && !push.isLoading);
    }

    @Test
    public void expiredSessionIsSignedOutBySync() {
        // A stored profile row plus the authorization below puts the device in a signed-in state
        // whose token is "expired".
        SugarRecord.executeQuerys("INSERT INTO user_profile (id, name, image) VALUES (1, 'Dara', '')");
        AccountUtils.setAuthorization(app(), true, "expired");
        MainActivity_ main = startMain();
        // The start-up sync is expected to sign this session out, so the drawer returns to the
        // signed-out entries.
        waitUntil(() -> drawer(main).equals(SIGNED_OUT));
        assertFalse(AccountUtils.isLoggedIn(main));
    }

    @Test
    public void startStoresTheDeviceLocationForTheOutletsScreen() {
        // Permission is granted and a fix is simulated through the shadow LocationManager before
        // main starts.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(11.5564);
        here.setLongitude(104.9282);
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(here);
        startMain();
        // Stored as floats, so a 1e-4 tolerance absorbs rounding.
        assertEquals(11.5564f, SharedPrefUtils.getFloat(app(), "lat"), 1e-4);
        assertEquals(104.9282f, SharedPrefUtils.getFloat(app(), "lon"), 1e-4);
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndBackReturnsHome() throws Exception {
        register("012600003", "secret1", "Sophea");
        MainActivity_ main = launch();
        // Signing in after launch, then waiting for Track order, which only the signed-in drawer
        // lists.
        Accounts.signIn(main, "012600003", "secret1");
        loaded(main, "Track order");
        assertEquals(SIGNED_IN, drawer(main));
        open(main, "Appetizers");
        assertEquals("Appetizers", title(main));
        assertTrue(content(main) instanceof ItemFragment);
        open(main, "My favorites");
        assertEquals("My favorites", title(main));
        assertTrue(content(main) instanceof FavoriteFragment);
        // Pizza, Outlets, My cart and the entries after them start activities instead of swapping
        // the content fragment.
        assertEquals(TabToppingCrustSizeActivity_.class.getName(), screen(main, "Pizza"));
        assertEquals(OutletActivity_.class.getName(), screen(main, "Outlets"));
        assertEquals(CartActivity_.class.getName(), screen(main, "My cart"));
        // The cart is started for a result with request code 110, the code the reorder path below
        // also uses.
        assertEquals(110, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals(TrackOrderActivity_.class.getName(), screen(main, "Track order"));
        assertEquals(AddressActivity_.class.getName(), screen(main, "Delivery address"));
        assertEquals(AboutActivity_.class.getName(), screen(main, "About us"));
        assertEquals(OrderHistoryActivity_.class.getName(), screen(main, "Order history"));
        // Order history is started with request code 6; its RESULT_OK makes main open the cart
        // with code 110.
        IntentForResult history = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, history.requestCode);
        shadowOf(main).receiveResult(history.intent, Activity.RESULT_OK, null);
        IntentForResult reorder = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CartActivity_.class.getName() + " 110", reorder.intent.getComponent().getClassName() + " " + reorder.requestCode);
        main.onBackPressed();
        // After back leaves a drawer fragment, 200 ms of looper time lets the home fragment
        // replace it.
        idle(200);
        assertEquals("Home", title(main));
        assertTrue(content(main) instanceof HomeFragmentV1);
        // From home, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void followUsButtonsShowOnTheFirstStartForTheirOptionsAndOpenTheirUrl() {
        MainActivity_ main = startMain();
        // The follow buttons appear once the options have loaded.
        waitUntil(() -> main.findViewById(R.id.btnTwitter).getVisibility() == View.VISIBLE);
        SugarRecord.executeQuerys("DELETE FROM option WHERE name = 'follow_twitter'");
        // Deleting the Twitter option and broadcasting db_updated makes main re-read the options,
        // and 100 ms lets that run.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("db_updated"));
        idle(100);
        assertEquals(View.GONE, main.findViewById(R.id.btnTwitter).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnFacebook).getVisibility());
        main.findViewById(R.id.btnFacebook).performClick();
        Intent view = started(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent's data is whatever URL the follow_facebook option stores.
        assertEquals(SugarRecord.find(Option.class, "name = 'follow_facebook'").get(0).getValue(), view.getDataString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        MainActivity_ main = startMain();
        open(main, "Share app");
        // Share app starts a chooser that wraps a send intent carrying the store link as text.
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralnevo.thepizzacompany", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeListAddsToCartAndOpensPizzaComboAndDetail() {
        MainActivity_ main = launch();
        // Row 4 is Cola at $1.00; the second tap merges into the same line, so the cart shows
        // quantity 2 and amount 2.0.
        row(main, 4).btnAdd.performClick();
        waitUntil(() -> badge(main).equals("$1.00"));
        row(main, 4).btnAdd.performClick();
        waitUntil(() -> badge(main).equals("$2.00"));
        assertEquals(List.of("DR01 Size1 2 2.0"), cart());
        row(main, 0).btn.performClick();
        // The home pizza row starts the topping screen for a result, with CR01 under
        // crushIdSelected.
        IntentForResult pizza = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TabToppingCrustSizeActivity_.class.getName(), pizza.intent.getComponent().getClassName());
        assertEquals("CR01", pizza.intent.getStringExtra("crushIdSelected"));
        row(main, 3).btn.performClick();
        Intent combo = started(main);
        assertEquals(ComboSetActivity_.class.getName() + " PK01", combo.getComponent().getClassName() + " " + combo.getStringExtra("code"));
        row(main, 1).btn.performClick();
        Intent detail = started(main);
        assertEquals(ItemDeatilActivity_.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the product as JSON under itemStr, so Gson decodes it to read the
        // code.
        assertEquals("BA01", new Gson().fromJson(detail.getStringExtra("itemStr"), Product.class).getCode());
    }

    @Test
    public void addingMergesOnlyWithTheNewestLineOfTheSameItem() {
        MainActivity_ main = launch();
        // The taps add Cola, Wings, Cola; each waits for a new line, since the last Cola follows
        // Wings and does not merge with the first Cola line.
        for (int i : new int[]{4, 1, 4}) {
            int lines = cart().size();
            row(main, i).btnAdd.performClick();
            waitUntil(() -> cart().size() == lines + 1);
        }
        assertEquals(List.of("DR01 Size1 1 1.0", "BA01 Size1 1 4.5", "DR01 Size1 1 1.0"), cart());
    }

    @Test
    public void heartSignsInFirstThenLovesTheProduct() throws Exception {
        register("012600001", "secret1", "Sophea");
        MainActivity_ main = launch();
        // While signed out, Cola's heart opens sign-in for a result instead of loving.
        row(main, 4).btnLove.performClick();
        IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        SignInActivity_ screen = Robolectric.buildActivity(SignInActivity_.class, signIn.intent).setup().get();
        ((EditText) screen.findViewById(R.id.editUsername)).setText("012600001");
        ((EditText) screen.findViewById(R.id.editPassword)).setText("secret1");
        screen.findViewById(R.id.buttonSignIn).performClick();
        waitUntil(screen::isFinishing);
        // Handing sign-in's result to main completes the love, so the heart turns ic_love1 and
        // DR01 is listed.
        shadowOf(main).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitUntil(() -> heart(row(main, 4).btnLove) == R.drawable.ic_love1);
        assertEquals(List.of("DR01"), loved());
    }

    @Test
    public void languageSwitchRestartsInTheChosenLocale() {
        MainActivity_ main = launch();
        // The flag switches language by finishing this main and starting a fresh one.
        main.findViewById(R.id.btnFlag).performClick();
        assertTrue(main.isFinishing());
        MainActivity_ km = Robolectric.buildActivity(MainActivity_.class, started(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The restarted screen hides its splash at once.
        assertEquals(View.GONE, km.findViewById(R.id.laySplashscreen).getVisibility());
        loaded(km, "ភីហ្សា");
        assertEquals("ភីហ្សា", drawer(km).get(1));
        assertEquals("កូកា", names(km).get(4));
        // In Khmer the language label offers English, and tapping it restarts in English with the
        // original drawer and home list.
        assertEquals("English", ((TextView) km.findViewById(R.id.tvLang)).getText().toString());
        km.findViewById(R.id.tvLang).performClick();
        MainActivity_ en = Robolectric.buildActivity(MainActivity_.class, started(km)).setup().get();
        loaded(en, "Pizza");
        assertEquals(SIGNED_OUT, drawer(en));
        assertEquals(HOME, names(en));
    }

    @Test
    public void cartBadgeTotalsOpenLinesAndToolbarOpensCartAndNotifications() {
        MainActivity_ main = startMain();
        // The id of the app's open cart, so the inserted lines can be attached to it.
        long open = MyApp_.getInstance().getCart().getId();
        // Two lines go to the open cart and one to cart 900 with status 4; the badge total of
        // $23.00 leaves out that line's amount of 5.
        SugarRecord.executeQuerys("INSERT INTO cart (id, status) VALUES (900, 4)",
                "INSERT INTO cart_detail (id, cart_id, item_id, item_type, size, price, qty, amount, cart_detail_id) VALUES"
                        + " (1, " + open + ", 'TP01', 'pizza', 'Size1', 10, 2, 20, 0), (2, " + open + ", 'PI01', 'pizza_ingredient', '', 1.5, 1, 1.5, 1),"
                        + " (3, 900, 'DR01', 'item', 'Size1', 1, 5, 5, 0)");
        // cart_updated makes main recompute the badge.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("cart_updated"));
        waitUntil(() -> badge(main).equals("$23.00"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvTotalInCart).getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_notification);
        assertEquals(NotificationListActivity_.class.getName(), started(main).getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_cart);
        IntentForResult cart = shadowOf(main).getNextStartedActivityForResult();
        // The toolbar cart item uses request code 110, as the drawer's My cart does.
        assertEquals(CartActivity_.class.getName() + " 110", cart.intent.getComponent().getClassName() + " " + cart.requestCode);
    }

    @Test
    public void cartResultOpensTheReceiptOnlyWhenAnOrderWasPlaced() {
        MainActivity_ main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_cart);
        Intent cart = started(main);
        // Clearing the queue means started() below returns null unless the result itself starts
        // something.
        shadowOf(main).clearNextStartedActivities();
        // RESULT_OK without data starts nothing.
        shadowOf(main).receiveResult(cart, Activity.RESULT_OK, null);
        assertNull(started(main));
        // Only a result carrying receipt_html opens the order-finished screen, which gets the HTML
        // under receiptHtml.
        shadowOf(main).receiveResult(cart, Activity.RESULT_OK, new Intent().putExtra("receipt_html", "<p>Receipt</p>"));
        Intent receipt = started(main);
        assertEquals(OrderFinishedActivity_.class.getName(), receipt.getComponent().getClassName());
        assertEquals("<p>Receipt</p>", receipt.getStringExtra("receiptHtml"));
    }

    @Test
    public void profilePanelSignsInOpensProfileAndLogsOut() throws Exception {
        String token = register("012600002", "secret1", "Sophea");
        // DR01 is loved on the backend before sign-in, so the heart turns loved once this device
        // signs in.
        api("addMyLoveProduct", "access_token", token, "product_code", "DR01");
        MainActivity_ main = launch();
        Accounts.signIn(main, "012600002", "secret1");
        waitUntil(() -> drawer(main).contains("Track order") && heart(row(main, 4).btnLove) == R.drawable.ic_love1);
        assertEquals("Sophea", ((TextView) main.findViewById(R.id.frgMenuProfile).findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layProfileLogin).getVisibility());
        assertEquals(SIGNED_IN, drawer(main));
        main.findViewById(R.id.layProfileLogin).performClick();
        assertEquals(ProfileDetailActivity_.class.getName(), started(main).getComponent().getClassName());
        // Clearing started services makes the next one read below the service that logout started.
        shadowOf(main).clearStartedServices();
        main.findViewById(R.id.btnLogout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation message names the signed-in user.
        assertEquals("Sophea, do you want to log out?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out restores the signed-out drawer and resets the hearts to ic_love0.
        waitUntil(() -> drawer(main).equals(SIGNED_OUT) && heart(row(main, 4).btnLove) == R.drawable.ic_love0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layProfileNoLogin).getVisibility());
        assertEquals(List.of(), loved());
        assertEquals(UnRegistrationIntentService_.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    /** The launcher screen once its drawer and home list have loaded. */
    static MainActivity_ launch() {
        // Pizza is in both drawer lists, so waiting for it works for either sign-in state.
        MainActivity_ main = startMain();
        loaded(main, "Pizza");
        return main;
    }

    static void loaded(MainActivity_ main, String entry) {
        // Ready means the entry is listed, the home fragment is in the container and all five home
        // names are shown.
        waitUntil(() -> drawer(main).contains(entry) && content(main) instanceof HomeFragmentV1 && names(main).size() == HOME.size());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long ms) {
        // Advances the main looper clock by ms, running tasks that become due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String title(MainActivity_ main) {
        return ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    static String badge(MainActivity_ main) {
        return ((TextView) main.findViewById(R.id.tvTotalInCart)).getText().toString();
    }

    static Intent started(Activity activity) {
        // Removes and returns the next started activity, or null when none is queued.
        return shadowOf(activity).getNextStartedActivity();
    }

    static Object content(MainActivity_ main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static HomeFragmentV1 home(MainActivity_ main) {
        // Throws ClassCastException when the container holds another fragment, such as an item
        // list.
        return (HomeFragmentV1) content(main);
    }

    static RecyclerView drawerList(MainActivity_ main) {
        return main.findViewById(R.id.drawerFragment).findViewById(R.id.rv);
    }

    static List<String> drawer(MainActivity_ main) {
        return rows(drawerList(main));
    }

    /** Clicks the drawer entry, as a finger on its row. */
    static void open(MainActivity_ main, String entry) {
        RecyclerView list = drawerList(main);
        // Drawer entries load asynchronously, so the wait comes before the index is read.
        waitUntil(() -> rows(list).contains(entry));
        int i = rows(list).indexOf(entry);
        list.scrollToPosition(i);
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        ((CategoryAdapter.ViewHolder) list.findViewHolderForAdapterPosition(i)).btn.performClick();
        // 400 ms of looper time lets the click's fragment change or activity start complete.
        idle(400);
    }

    static String screen(MainActivity_ main, String entry) {
        open(main, entry);
        // Fails with a NullPointerException when the entry started no activity.
        return started(main).getComponent().getClassName();
    }

    static List<String> names(MainActivity_ main) {
        List<String> names = new ArrayList<>();
        for (String row : rows(home(main).getView().findViewById(R.id.rv))) {
            // Cuts each row at a space followed by $ or i, so "Chicken Wings $4.50 6 pcs i +"
            // gives "Chicken Wings".
            names.add(row.split(" [$i]")[0]);
        }
        return names;
    }

    /** The shown row of the home list at that position. */
    static ItemAdapter.ViewHolder row(MainActivity_ main, int i) {
        // The holder is scrolled into view first, since off-screen positions return null.
        RecyclerView list = home(main).getView().findViewById(R.id.rv);
        list.scrollToPosition(i);
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return (ItemAdapter.ViewHolder) list.findViewHolderForAdapterPosition(i);
    }


}
