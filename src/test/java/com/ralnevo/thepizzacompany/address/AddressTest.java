/*
 * Drives the delivery-address screens end to end against the test backend. Most tests register a
 * fresh user and store addresses through the backend's JSON API. They then sign in through the app
 * and list, add, view, edit or delete addresses by clicking the real views. Robolectric does not
 * launch started screens itself, so each step takes the intent the previous screen started, builds
 * that activity, acts on it, and hands its result back by hand with back. Besides the list rows,
 * some checks read the locally stored Address rows.
 */
package com.ralnevo.thepizzacompany.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.auth.Accounts;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.checkout.Shop;
import com.ralnevo.thepizzacompany.db.Address;
import com.ralnevo.thepizzacompany.delivery_address.AddressActivity_;
import com.ralnevo.thepizzacompany.delivery_address.add.AddressAddActivity_;
import com.ralnevo.thepizzacompany.delivery_address.detail.AddressDetailBuildingActivity_;
import com.ralnevo.thepizzacompany.delivery_address.detail.AddressDetailBuildingFragment;
import com.ralnevo.thepizzacompany.delivery_address.detail.AddressDetailHouseActivity_;
import com.ralnevo.thepizzacompany.delivery_address.edit.AddressEditBuildingActivity_;
import com.ralnevo.thepizzacompany.delivery_address.edit.AddressEditHouseActivity_;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityDelivery_;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

public class AddressTest extends AppTest {
    /**
     * Field fragments of an addAddress body without braces, so addresses() can put the access
     * token in front and wrap them into one object; type 1 carries the house fields, address
     * number and village.
     */
    static final String HOUSE = "\"address_type_id\":\"1\",\"address_name\":\"Home 1\",\"address_no\":\"12\",\"street_number\":\"51\","
            + "\"village_name\":\"Phum 3\",\"province_name\":\"Phnom Penh\",\"landmark\":\"Blue gate\"";
    /**
     * Type 2 carries the building fields, floor and room, with an empty landmark; its list row
     * then has no landmark part.
     */
    static final String OFFICE = "\"address_type_id\":\"2\",\"address_name\":\"Vattanac\",\"floor_number\":\"9\",\"room_number\":\"901\","
            + "\"street_number\":\"110\",\"province_name\":\"Phnom Penh\",\"landmark\":\"\"";

    /**
     * Posts the JSON text to the backend and parses the reply as an object; a reply that is not a
     * JSON object makes getAsJsonObject throw and fails the test.
     */
    static JsonObject api(String call, String json) throws Exception {
        // The address is the backend url, then api/v11/, then the call name and .json; for
        // example, loginPhone posts to that url followed by api/v11/loginPhone.json.
        return JsonParser.parseString(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.url + "api/v11/" + call + ".json"))
                .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    /** A new user with these addresses on the backend, signed in through the app; the list opened from the drawer. */
    static AddressActivity_ addresses(String... addresses) throws Exception {
        // The nanosecond clock modulo 10000000 gives up to seven digits after 011, so each run
        // gets a new number; for example, a remainder of 1234567 gives 0111234567.
        String phone = "011" + System.nanoTime() % 10000000;
        register(phone, "secret1", "Sok Dara");
        // The backend login returns the access token that every addAddress call needs; the app's
        // own sign-in comes later and is separate.
        String token = api("loginPhone", "{\"phone\":\"" + phone + "\",\"password\":\"secret1\"}").getAsJsonObject("result").get("access_token").getAsString();
        for (String a : addresses) {
            // Each fragment becomes one object holding the access_token field followed by the
            // fragment's fields; the replies are not checked.
            api("addAddress", "{\"access_token\":\"" + token + "\"," + a + "}");
        }
        // The app starts and signs in only after the addresses exist on the backend, so the list
        // it loads already holds them.
        MainActivity_ main = startMain();
        Accounts.signIn(main, phone, "secret1");
        // The intent from the drawer entry is built into the activity by hand.
        AddressActivity_ list = Robolectric.buildActivity(AddressActivity_.class, openFromDrawer(main, "Delivery address")).setup().get();
        // The list loads asynchronously; reading it before the loading label hides would give an
        // empty list.
        waitUntil(() -> list.findViewById(R.id.tvLoading).getVisibility() != View.VISIBLE);
        return list;
    }

    /** Picks an entry of the list in the dialog now showing. */
    static void pick(int i) {
        // The helper uses whichever dialog was shown last, so it must come right after the click
        // that opened the picker.
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, which the adapter builds for position i; i also
        // serves as the row id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // Runs the work the click posted to the main looper, so the picked value is in the form
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the add form for the address type at this position of the add button's choice. */
    static AddressAddActivity_ add(AddressActivity_ list, int type) {
        // The add button shows a single-choice list of address types; the choice is checked and
        // confirmed with the positive button, as a user would.
        list.findViewById(R.id.btnAdd).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().setItemChecked(type, true);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming starts the add form; the form is built from the intent recorded for the list.
        return Robolectric.buildActivity(AddressAddActivity_.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Fills the street number, the province at this position of its picker, and the first area the area picker then offers. */
    static void place(Activity form, String street, int province) {
        ((EditText) form.findViewById(R.id.edtStreetNumner)).setText(street);
        // The area picker must come after the province: it offers areas of the picked province.
        // Province 0 gives Boeung Keng Kang in Phnom Penh, and province 1 gives Svay Dangkum in
        // Siem Reap.
        form.findViewById(R.id.edtProvince).performClick();
        pick(province);
        form.findViewById(R.id.edtAddress).performClick();
        pick(0);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity to, Activity screen) {
        // The screen finishes from its own asynchronous work, so its result is read only once it
        // is finishing.
        waitUntil(screen::isFinishing);
        // The starter's result callback gets the screen's own start intent as the request, plus
        // the code and data the screen set.
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * This works for any TextView, including edit fields and buttons, because they extend
     * TextView.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheUsersAddresses() throws Exception {
        // HOUSE is added first, but the expected order puts the office row first.
        AddressActivity_ list = addresses(HOUSE, OFFICE);
        assertEquals("Delivery address", text(list, R.id.toolbarTitle));
        assertEquals(Arrays.asList("Vattanac 9 Floor, Vattanac Building, Street 110, Phnom Penh", "Home 1 12, Street 51, Blue gate, Phnom Penh"),
                rows(list.findViewById(R.id.rv)));
    }

    @Test
    public void addHouseWithPickersAndStreetAutocomplete() throws Exception {
        // With no fragments the user has no addresses, so the empty label shows.
        AddressActivity_ list = addresses();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvEmpty).getVisibility());
        // Position 0 of the type choice opens the house form, which has the address number field.
        AddressAddActivity_ add = add(list, 0);
        ((EditText) add.findViewById(R.id.edtAddressNo)).setText("25");
        place(add, "51", 0);
        assertEquals("Phnom Penh", text(add, R.id.edtProvince));
        // The first area of province 0 fills the line as street, area, then province.
        assertEquals("Street 51, Boeung Keng Kang, Phnom Penh", text(add, R.id.edtAddress));
        AutoCompleteTextView street = add.findViewById(R.id.autStreet);
        street.setText("63 Boeung");
        // Suggestions load asynchronously, so the drop-down is shown only once the adapter has
        // rows.
        waitUntil(() -> street.getAdapter().getCount() > 0);
        street.showDropDown();
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        // Picking the first suggestion replaces the typed text with the full line.
        assertEquals("Street 63, Boeung Keng Kang, Phnom Penh", street.getText().toString());
        add.findViewById(R.id.btnAdd).performClick();
        back(list, add);
        waitUntil(() -> list.findViewById(R.id.rv).getVisibility() == View.VISIBLE);
        // The saved row keeps Street 51 from the street-number field, not Street 63 from the
        // suggestion field.
        assertEquals(Collections.singletonList("House 1 25, Street 51, Phnom Penh"), rows(list.findViewById(R.id.rv)));
        // The new address is also stored locally; findWithQuery runs the raw SQL against that
        // table.
        Address saved = Address.findWithQuery(Address.class, "select * from address").get(0);
        // House choice gives type 1 and the first area of province 0 gives area 2; joining them
        // lets one assertion show both.
        assertEquals("1 2", saved.getAddressTypeId() + " " + saved.getAddressAreaId());
    }

    @Test
    public void buildingFormRefusesAnEmptyRequiredField() throws Exception {
        AddressActivity_ list = addresses();
        AddressAddActivity_ add = add(list, 1);
        // Position 1 opens the building form, whose name field is labelled for offices.
        assertEquals("Office Name", text(add, R.id.lblBuildingName));
        ((EditText) add.findViewById(R.id.edtBuildingName)).setText("Vattanac");
        ((EditText) add.findViewById(R.id.edtRoomNumber)).setText("901");
        // The street is left blank on purpose, so that the required-field check has two empty
        // fields to refuse.
        place(add, "", 1);
        assertEquals("Street 6, Svay Dangkum, Siem Reap", text(add, R.id.edtAddress));
        // With floor and street empty, add marks both fields with an error and keeps the form
        // open.
        add.findViewById(R.id.btnAdd).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.edtFloor)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.edtStreetNumner)).getError());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.edtFloor)).setText("9");
        ((EditText) add.findViewById(R.id.edtStreetNumner)).setText("6");
        // Once both fields are filled, the same button saves and finishes the form.
        add.findViewById(R.id.btnAdd).performClick();
        back(list, add);
        waitUntil(() -> list.findViewById(R.id.rv).getVisibility() == View.VISIBLE);
        assertEquals(Collections.singletonList("Vattanac 9 Floor, Vattanac Building, Street 6, Siem Reap"), rows(list.findViewById(R.id.rv)));
    }

    /** Taps the row of the list and builds the detail screen it starts, once loaded. */
    static <T extends Activity> T detail(AddressActivity_ list, int row, Class<T> screen) {
        RecyclerView rv = list.findViewById(R.id.rv);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn).performClick();
        return Robolectric.buildActivity(screen, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void houseDetailEditedThroughTheEditScreen() throws Exception {
        AddressActivity_ list = addresses(HOUSE, OFFICE);
        // Row 1 is the house, given the list's office-first order.
        AddressDetailHouseActivity_ detail = detail(list, 1, AddressDetailHouseActivity_.class);
        waitUntil(() -> text(detail, R.id.tvAddressName).length() > 0);
        // The Edit button's own label is cut out of the fragment's joined text, so only the
        // address fields are compared.
        assertEquals("Home 1 12 Phum 3 Phnom Penh 51 Blue gate", texts(detail.findViewById(R.id.frgAddressDetailHouse)).replace(text(detail, R.id.btnEdit), "").trim());
        detail.findViewById(R.id.btnEdit).performClick();
        AddressEditHouseActivity_ edit = Robolectric.buildActivity(AddressEditHouseActivity_.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The edit form loads the stored address asynchronously; typing before it is filled would
        // be overwritten.
        waitUntil(() -> text(edit, R.id.edtAddressNo).length() > 0);
        ((EditText) edit.findViewById(R.id.edtAddressNo)).setText("14B");
        edit.findViewById(R.id.btnAdd).performClick();
        back(detail, edit);
        // The detail screen reloads after getting the edit result, so the new number appears only
        // after a wait.
        waitUntil(() -> text(detail, R.id.tvAddressNo).equals("14B"));
        assertEquals("Home 1", text(detail, R.id.tvAddressName));
        detail.onBackPressed();
        // Backing out of the detail hands its result to the list, which then shows the edited
        // second row.
        back(list, detail);
        waitUntil(() -> rows(list.findViewById(R.id.rv)).get(1).equals("Home 1 14B, Street 51, Blue gate, Phnom Penh"));
    }

    @Test
    public void buildingDetailEditedKeepsItsType() throws Exception {
        AddressActivity_ list = addresses(HOUSE, OFFICE);
        // Row 0 is the office.
        AddressDetailBuildingActivity_ detail = detail(list, 0, AddressDetailBuildingActivity_.class);
        waitUntil(() -> text(detail, R.id.tvBuildingName).length() > 0);
        // The double space comes from the office's empty landmark.
        assertEquals("Office Name Vattanac 9 901 110  Phnom Penh", texts(detail.findViewById(R.id.frgAddressDetailBuilding)).replace(text(detail, R.id.btnEdit), "").trim());
        detail.findViewById(R.id.btnEdit).performClick();
        AddressEditBuildingActivity_ edit = Robolectric.buildActivity(AddressEditBuildingActivity_.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(edit, R.id.edtBuildingName).length() > 0);
        assertEquals("Office Name", text(edit, R.id.lblBuildingName));
        ((EditText) edit.findViewById(R.id.edtRoomNumber)).setText("1203");
        edit.findViewById(R.id.btnAdd).performClick();
        back(detail, edit);
        waitUntil(() -> text(detail, R.id.tvRoomNumber).equals("1203"));
        assertEquals("Office Name", text(detail, R.id.lblBuildingName));
        // After the edit, the stored row still has type 2, not the house type.
        assertEquals("2", Address.findWithQuery(Address.class, "select * from address where address_name = 'Vattanac'").get(0).getAddressTypeId());
    }

    @Test
    public void detailEditTappedBeforeLoadAndLeftWhileLoading() throws Exception {
        addresses(OFFICE);
        // The id of the stored office is kept, to start a load after its screen is gone.
        long id = Address.findWithQuery(Address.class, "select * from address").get(0).getId();
        // No address has id 0, so nothing loads: Edit does nothing.
        AddressDetailHouseActivity_ house = Robolectric.buildActivity(AddressDetailHouseActivity_.class,
                AddressDetailHouseActivity_.intent(RuntimeEnvironment.getApplication()).addressId(0).get()).setup().get();
        house.findViewById(R.id.btnEdit).performClick();
        // With nothing loaded, the house detail's Edit starts no screen.
        assertNull(shadowOf(house).getNextStartedActivity());
        // The building detail is kept in a controller, so it can be destroyed later.
        ActivityController<AddressDetailBuildingActivity_> c = Robolectric.buildActivity(AddressDetailBuildingActivity_.class,
                AddressDetailBuildingActivity_.intent(RuntimeEnvironment.getApplication()).addressId(0).get()).setup();
        c.get().findViewById(R.id.btnEdit).performClick();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // The fragment is taken before the destroy, so its load can be started afterwards.
        AddressDetailBuildingFragment detail = (AddressDetailBuildingFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.frgAddressDetailBuilding);
        c.destroy();
        detail.loadData(id); // a load that ends after the screen was left
        long left = System.currentTimeMillis();
        // There is no assertion: the test passes if the late load raises nothing during a second
        // on the clock.
        waitUntil(() -> System.currentTimeMillis() > left + 1000);
    }

    @Test
    public void deleteByLongPressMenuAndConfirm() throws Exception {
        AddressActivity_ list = addresses(HOUSE, OFFICE);
        RecyclerView rv = list.findViewById(R.id.rv);
        // A long press on a row's button selects the row and shows the delete item in the toolbar
        // menu.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).performLongClick();
        Menu menu = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menuDelete).isVisible());
        // performIdentifierAction runs the item's action as a tap would.
        menu.performIdentifierAction(R.id.menuDelete, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the selected items?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm click's posted work must run before the wait, or the delete may not start.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> rows(rv).size() == 1);
        // The office, which was row 0, is gone.
        assertEquals(Collections.singletonList("Home 1 12, Street 51, Blue gate, Phnom Penh"), rows(rv));
        // Once the selection is cleared after the delete, the delete item is hidden again.
        assertFalse(menu.findItem(R.id.menuDelete).isVisible());
    }

    @Test
    public void addressAddedWhilePickingGoesToDeliveryCheckout() throws Exception {
        // The phone is kept so the user can sign in at checkout.
        String phone = Shop.account();
        MainActivity_ main = Shop.shop(0, 1);
        CartActivity_ cart = Shop.cart(main);
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        // Placing an order asks for sign-in first; order type 0 then leads to delivery checkout.
        Shop.signIn(cart, phone);
        Shop.orderType(0);
        PlaceorderActivityDelivery_ place = Shop.next(PlaceorderActivityDelivery_.class);
        place.findViewById(R.id.btnAddress).performClick();
        AddressActivity_ list = Shop.next(AddressActivity_.class);
        waitUntil(() -> list.findViewById(R.id.tvLoading).getVisibility() != View.VISIBLE);
        // Opened from checkout, the same list screen is titled for choosing an address.
        assertEquals("Select address", text(list, R.id.toolbarTitle));
        AddressAddActivity_ add = add(list, 0);
        ((EditText) add.findViewById(R.id.edtAddressNo)).setText("25");
        place(add, "51", 0);
        add.findViewById(R.id.btnAdd).performClick();
        // Two results are handed back in turn, the form's to the list and then the list's to
        // checkout, which then shows the new address.
        back(list, add);
        back(place, list);
        assertEquals("House 2 : 25, Street 51, Phnom Penh", text(place, R.id.tvAddress));
    }
}
