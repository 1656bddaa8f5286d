package com.ralnevo.thepizzacompany.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.SignInActivity_;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.item.ItemFragment;

import java.util.Calendar;

import orderFinished.OrderFinishedActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the checkout jobs, each taken on the app's own screens as a user takes it. */
public abstract class Shop extends AppTest {
    public static final String PW = "secret1", EMPTY = "There are no items in your order.";

    /** A new verified account on the stand-in, with one house address; returns its phone. */
    public static String account() throws Exception {
        String phone = "097" + (System.nanoTime() % 10000000);
        String t = register(phone, PW, "Sokha");
        api("addAddress", "access_token", t, "address_type_id", "1", "address_name", "Home", "address_no", "12", "street_number", "278",
                "address_area_name", "Daun Penh", "province_name", "Phnom Penh");
        return phone;
    }

    /** The launcher screen, with the Appetizers of the given rows put in the cart by their + buttons (opened from the drawer). */
    public static MainActivity_ shop(int... rows) {
        MainActivity_ main = startMain();
        RecyclerView drawer = main.findViewById(R.id.drawerFragment).findViewById(R.id.rv);
        click(drawer, rows(drawer).indexOf("Appetizers"), R.id.btn);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ItemFragment);
        RecyclerView rv = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rv);
        TextView badge = main.findViewById(R.id.tvTotalInCart);
        for (int row : rows) {
            String before = badge.getText().toString();
            click(rv, row, R.id.btnAdd);
            waitUntil(() -> !badge.getText().toString().equals(before));
        }
        return main;
    }

    /** Clicks the view of that id in a row of a list (the row itself for 0). */
    public static View click(RecyclerView rv, int row, int id) {
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 6000);
        View v = rv.findViewHolderForAdapterPosition(row).itemView;
        (id == 0 ? v : v.findViewById(id)).performClick();
        return v;
    }

    /** The cart, opened from the toolbar's cart item, once its total has loaded. */
    public static CartActivity_ cart(MainActivity_ main) {
        shadowOf(main).clickMenuItem(R.id.action_cart);
        CartActivity_ cart = next(CartActivity_.class);
        waitUntil(() -> !((TextView) cart.findViewById(R.id.tvTotal)).getText().toString().isEmpty());
        return cart;
    }

    /** The intent of the screen the app starts next (others, such as permission requests, are passed over). */
    public static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen the app starts next, built with its intent. */
    public static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** Waits until the screen finishes, and hands its result to the one that started it. */
    public static void back(Activity to, Activity screen) {
        waitUntil(screen::isFinishing);
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Hands each screen's result back to the one before it, from the last. */
    public static void backAll(Activity... screens) {
        for (int i = screens.length - 1; i > 0; i--) back(screens[i - 1], screens[i]);
    }

    /** What the cart, opened again from the toolbar, says when the order has closed it. */
    public static String emptyCart(MainActivity_ main) {
        return ((TextView) cart(main).findViewById(R.id.tvLoading)).getText().toString();
    }

    /** Signs in on the sign-in screen the given one opened, and returns there. */
    public static void signIn(Activity from, String phone) {
        SignInActivity_ s = next(SignInActivity_.class);
        ((EditText) s.findViewById(R.id.editUsername)).setText(phone);
        ((EditText) s.findViewById(R.id.editPassword)).setText(PW);
        s.findViewById(R.id.buttonSignIn).performClick();
        back(from, s);
    }

    /** The message of the dialog now showing, which is then closed. */
    public static String alert() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        String s = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /** Taps a button of the dialog now showing. */
    public static void tap(int button) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the order type (0 delivery, 1 takeaway) in the cart's dialog. */
    public static void orderType(int type) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().setItemChecked(type, true);
        tap(DialogInterface.BUTTON_POSITIVE);
    }

    /** Sets date and time on a place-order screen's pickers to now plus the minutes, and taps OK on each. */
    public static void pickTime(FragmentActivity place, int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        place.findViewById(R.id.btnDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) place.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        place.findViewById(R.id.btnTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) place.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
        time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The receipt the order-finished screen, started by the launcher screen, shows. */
    public static String receipt() {
        OrderFinishedActivity_ done = next(OrderFinishedActivity_.class);
        WebView web = done.findViewById(R.id.frgReceipt);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
