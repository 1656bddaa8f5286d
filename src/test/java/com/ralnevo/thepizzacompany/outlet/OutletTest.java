/*
 * Robolectric tests for the outlets list, detail and map screens, reached from the launcher drawer
 * or from the takeaway checkout. The list is ordered by distance from a latitude and longitude
 * saved in default shared preferences, which nearToulKork writes; without them the rows show no
 * distance and come in another order. outlets builds the list activity from the intent the drawer
 * tap started and waits for adapter items. mapFromTheMenu goes on to the map activity and waits
 * for the map and its camera. The detail tests capture the intents started for dialing and for
 * directions.
 */
package com.ralnevo.thepizzacompany.outlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.checkout.Shop;
import com.ralnevo.thepizzacompany.outlet.detail.OutletDetailActivity_;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityTakeaway_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class OutletTest extends AppTest {
    /**
     * The saved point is about 0.0023° of latitude and 0.0016° of longitude from the Toul Kork
     * marker, roughly 0.3 km, which is why it comes first.
     */
    static final List<String> NEAR_TOUL_KORK = Arrays.asList("Toul Kork No. 8, St. 315, Phnom Penh 0.3 km",
            "Riverside No. 12, Sisowath Quay, Phnom Penh 3.3 km", "Boeung Keng Kang No. 45, St. 278, Phnom Penh 4.1 km");

    /** Saves a location near the Toul Kork outlet, as the launcher screen does with the device's. */
    static void nearToulKork() {
        // commit writes synchronously, so a screen built next reads the saved values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("lat", 11.58f).putFloat("lon", 104.90f).commit();
    }

    /** The outlets screen opened from the drawer, once its list has loaded. */
    static OutletActivity_ outlets(MainActivity_ main) {
        OutletActivity_ outlets = Robolectric.buildActivity(OutletActivity_.class, openFromDrawer(main, "Outlets")).setup().get();
        RecyclerView rv = outlets.findViewById(R.id.rv);
        // The list loads asynchronously; an empty adapter means it has not arrived.
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        return outlets;
    }

    @Test
    public void listSortedByDistanceFromSavedLocation() {
        MainActivity_ main = startMain();
        // With no saved location the rows carry no distance and Riverside comes first.
        assertEquals(Arrays.asList("Riverside No. 12, Sisowath Quay, Phnom Penh", "Boeung Keng Kang No. 45, St. 278, Phnom Penh",
                "Toul Kork No. 8, St. 315, Phnom Penh"), rows(outlets(main).findViewById(R.id.rv)));
        nearToulKork();
        // The screen is rebuilt so it reads the location saved just before.
        OutletActivity_ outlets = outlets(main);
        assertEquals("Outlets", ((TextView) outlets.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(NEAR_TOUL_KORK, rows(outlets.findViewById(R.id.rv)));
    }

    @Test
    public void detailCallsWithChoiceAndShowsDirections() {
        OutletActivity_ outlets = outlets(startMain());
        ((RecyclerView) outlets.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        OutletDetailActivity_ detail = Robolectric.buildActivity(OutletDetailActivity_.class, shadowOf(outlets).getNextStartedActivity()).setup().get();
        // The detail loads its outlet later, so an empty name means not loaded yet.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tvName)).length() > 0);
        assertEquals("Riverside Open 10:00 - 22:00 Address: No. 12, Sisowath Quay, Phnom Penh Address Dial",
                texts(detail.findViewById(R.id.frgOutletDetail)).trim());
        detail.findViewById(R.id.btnCall).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView numbers = choice.getListView();
        assertEquals(2, numbers.getCount());
        // The call button offers two numbers; picking the second and confirming dials it once the
        // looper has run.
        numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:012900001", dial.getDataString());
        detail.findViewById(R.id.btnAddress).performClick();
        Intent directions = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions intent is a geo URI at the outlet's coordinates with its name as the
        // label.
        assertEquals("geo:11.5702,104.9281?q=11.5702,104.9281(Riverside)", directions.getDataString());
    }

    @Test
    public void mapMenuShowsEveryOutlet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMap map = mapFromTheMenu();
        List<String> markers = new ArrayList<>();
        for (MarkerOptions m : map.getMarkers()) {
            markers.add(m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        assertEquals(Arrays.asList("Riverside 11.5702,104.9281", "Boeung Keng Kang 11.5531,104.9252", "Toul Kork 11.5823,104.8984"), markers);
        LatLngBounds b = map.getCamera().getBounds();
        // The camera bounds enclose every marker: the southwest corner takes the lowest latitude
        // (Boeung Keng Kang) and longitude (Toul Kork), and the northeast corner the highest (Toul
        // Kork, Riverside).
        assertEquals("11.5531,104.8984 11.5823,104.9281", b.southwest.latitude + "," + b.southwest.longitude + " " + b.northeast.latitude + "," + b.northeast.longitude);
    }

    /** The outlets' map, opened from the outlet list's menu, once its camera has moved. */
    static GoogleMap mapFromTheMenu() {
        OutletActivity_ outlets = outlets(startMain());
        shadowOf(outlets).clickMenuItem(R.id.action_outlet);
        OutletMapsActivity_ maps = Robolectric.buildActivity(OutletMapsActivity_.class, shadowOf(outlets).getNextStartedActivity()).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        // The callback stores the map in a one-element array because a lambda cannot assign a
        // local variable.
        maps.fragmentMaps.getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null && map[0].getCamera() != null);
        return map[0];
    }

    @Test
    public void mapWithoutLocationPermissionStillShowsOutlets() {
        // No location permission is granted here, yet all three markers are placed.
        assertEquals(3, mapFromTheMenu().getMarkers().size());
    }

    @Test
    public void listLeftWhileLoadingAndDetailTappedBeforeLoad() {
        ActivityController<OutletActivity_> c = Robolectric.buildActivity(OutletActivity_.class, openFromDrawer(startMain(), "Outlets")).setup();
        OutletFragment list = (OutletFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.frgOutlet);
        // The outlets are loaded before the screen is destroyed, so the late refresh below has
        // data to apply.
        waitUntil(() -> list.outlets != null);
        c.destroy();
        list.refreshData(list.outlets); // the refresh the load posts, arriving after the screen was left
        // Running the looper after the refresh lets its posted work reach the destroyed screen;
        // the test fails if that throws.
        shadowOf(Looper.getMainLooper()).idle();
        // No outlet has this id, so nothing loads: Dial and Address do nothing.
        OutletDetailActivity_ detail = Robolectric.buildActivity(OutletDetailActivity_.class,
                OutletDetailActivity_.intent(RuntimeEnvironment.getApplication()).id(0).get()).setup().get();
        detail.findViewById(R.id.btnCall).performClick();
        detail.findViewById(R.id.btnAddress).performClick();
        // Neither button started a dial or directions intent.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void pickNearestForTakeaway() throws Exception {
        String phone = Shop.account();
        MainActivity_ main = Shop.shop(1);
        // The location is saved before the outlets screen opens, so the takeaway picker sorts by
        // distance too.
        nearToulKork();
        CartActivity_ cart = Shop.cart(main);
        // Placing the order while signed out goes through sign-in and the order-type choice before
        // the takeaway screen.
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        Shop.signIn(cart, phone);
        Shop.orderType(1);
        PlaceorderActivityTakeaway_ place = Shop.next(PlaceorderActivityTakeaway_.class);
        place.findViewById(R.id.btnOutlet).performClick();
        OutletActivity_ outlets = Shop.next(OutletActivity_.class);
        RecyclerView rv = outlets.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        // Opened for picking, the screen is titled "Select outlet" instead of "Outlets", with the
        // same distance order.
        assertEquals("Select outlet", ((TextView) outlets.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(NEAR_TOUL_KORK, rows(rv));
        Shop.click(rv, 0, 0);
        // Choosing row 0 and returning the outlets screen's result fills the takeaway screen's
        // outlet with Toul Kork.
        Shop.back(place, outlets);
        assertEquals("Toul Kork", ((TextView) place.findViewById(R.id.tvOutlet)).getText().toString());
    }
}
