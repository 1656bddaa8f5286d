/*
 * Orders one appetizer as takeaway at a chosen outlet and pays in cash. The takeaway guarantee is
 * zeroed in the order settings, then the test signs in from the cart, picks takeaway and outlet
 * row 1. It checks the time label shown after picking only a date, and that a time under the
 * 15-minute minimum is refused. After cash payment it checks the confirmation text, hands results
 * back to the launcher, and checks the receipt and the emptied cart.
 */
package com.ralnevo.thepizzacompany.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.outlet.OutletActivity_;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityTakeaway_;
import com.ralnevo.thepizzacompany.placeorder.SelectPaymentActivityTakeaway_;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TakeawayTest extends Shop {

    @Test
    public void takeawayPaidInCashAfterConfirming() throws Exception {
        String phone = account();
        MainActivity_ main = shop(1);
        // takeaway hours start at opening time plus this guarantee; 0 keeps the test independent of the hour
        SugarRecord.executeQuery("update option set value=replace(value, '\"guarantee\":30', '\"guarantee\":0') where name='order_settings'");
        CartActivity_ cart = cart(main);
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        signIn(cart, phone);
        orderType(1);
        PlaceorderActivityTakeaway_ place = next(PlaceorderActivityTakeaway_.class);
        place.findViewById(R.id.btnOutlet).performClick();
        OutletActivity_ outlets = next(OutletActivity_.class);
        // Row 1 of the outlet list is the Boeung Keng Kang outlet checked below.
        click(outlets.findViewById(R.id.rv), 1, 0);
        back(place, outlets);
        assertEquals("Boeung Keng Kang", ((TextView) place.findViewById(R.id.tvOutlet)).getText().toString());
        // tomorrow picked without a time: the label shows the time the order would be sent with, now plus the guarantee
        Calendar due = Calendar.getInstance();
        // The expected label is now plus 15 minutes, the same span the takeaway minimum alert
        // names.
        due.add(Calendar.MINUTE, 15);
        place.findViewById(R.id.btnDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) place.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // A copy, so due keeps today's date for the label check.
        Calendar tomorrow = (Calendar) due.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) place.findViewById(R.id.tvTime)).getText().toString();
        String hhmm = new SimpleDateFormat("HH:mm").format(due.getTime());
        // The label is accepted at due or one minute before it.
        due.add(Calendar.MINUTE, -1);
        assertTrue(shown, shown.equals(hhmm) || shown.equals(new SimpleDateFormat("HH:mm").format(due.getTime())));
        // 10 minutes is under the 15-minute takeaway minimum.
        pickTime(place, 10);
        place.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Takeaway takes at least 15 mins.", alert());
        // 40 minutes clears the minimum.
        pickTime(place, 40);
        place.findViewById(R.id.btnPlaceOrder).performClick();
        SelectPaymentActivityTakeaway_ pay = next(SelectPaymentActivityTakeaway_.class);
        pay.findViewById(R.id.layMoney).performClick();
        pay.findViewById(R.id.btnDone).performClick();
        // The confirmation lists the payment, the $2.50 total of the single row-1 item and the
        // outlet in capitals; trim drops the outer whitespace.
        assertEquals("Payment: Cash\n\nTotal: $2.50\n\nOutlet: BOEUNG KENG KANG", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().trim());
        // Confirming finishes the payment screen, so its result can be handed back.
        tap(DialogInterface.BUTTON_POSITIVE);
        // The launcher starts the order-finished screen only after these results reach it.
        backAll(main, cart, place, pay);
        String receipt = receipt();
        assertTrue(receipt.contains("Takeaway at Boeung Keng Kang, No. 45, St. 278, Phnom Penh<br>Contact: " + phone + "</p>"));
        assertTrue(receipt.contains("Total: $2.50</b><br>Payment: CASH</p>"));
        assertEquals(EMPTY, emptyCart(main));
    }
}
