/*
 * Pays a delivery order by card: the card form that the payment screen's web view loaded is posted
 * directly with an HTTP client. The first post is declined because Backend.paid is false, and the
 * screen stays open with a not-received alert. Once paid is set, the redirect to the success URL
 * leads to a receipt. A second test expires the backend's sessions first and expects a new
 * sign-in.
 */
package com.ralnevo.thepizzacompany.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.cart.CartActivity_;
import com.ralnevo.thepizzacompany.checkout.DeliveryTest;
import com.ralnevo.thepizzacompany.checkout.Shop;
import com.ralnevo.thepizzacompany.placeorder.PlaceorderActivityDelivery_;
import com.ralnevo.thepizzacompany.placeorder.SelectPaymentActivityDelivery_;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import backend.Backend;

import org.junit.After;
import org.junit.Test;

public class CardTest extends Shop {

    /**
     * Backend.paid is static, so it outlives a test; resetting it keeps the next test's payments
     * declined.
     */
    @After
    public void unpaid() {
        Backend.paid = false;
    }

    /** Sends the card form of the page, as the page's browser would; the response it lands on. */
    static HttpResponse<String> payByCard(String page) throws Exception {
        // Redirects are followed, so an accepted post ends on the aba/status success page, whose
        // URL uri() gives; a declined post stays on the form.
        return HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build().send(HttpRequest.newBuilder(URI.create(page))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("card=4111111111111111&expiry=12%2F30&cvv=123"))
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void cardDeclinedStaysUnpaidThenPaidGivesReceipt() throws Exception {
        String phone = account();
        MainActivity_ main = shop(0, 1);
        CartActivity_ cart = cart(main);
        PlaceorderActivityDelivery_ place = DeliveryTest.delivery(cart, phone);
        SelectPaymentActivityDelivery_ pay = DeliveryTest.payWith(place, R.id.layAba);
        PaymentActivity_ card = next(PaymentActivity_.class);
        WebView web = card.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(payByCard(page).body().contains("Your card was declined."));
        web.getWebViewClient().onPageFinished(web, "http://wt.ababank.com/api/twpg/status/?L=0");
        // The greedy ".*=" drops everything through the last '=', so ".../aba/pay?order_id=1003"
        // leaves "1003".
        assertEquals("The payment for order #" + page.replaceAll(".*=", "") + " has not been received", alert());
        assertFalse(card.isFinishing());
        Backend.paid = true;
        web.getWebViewClient().onPageFinished(web, payByCard(page).uri().toString());
        backAll(main, cart, place, pay, card);
        String receipt = receipt();
        // pay() adds a cash line only for CASH, so "Payment: ABA" is followed straight by "</p>".
        assertTrue(receipt.contains("Total: $7.00</b><br>Payment: ABA</p>"));
        assertEquals(EMPTY, emptyCart(main));
    }

    @Test
    public void expiredSessionSignsInAgainAndRetries() throws Exception {
        String phone = account();
        PlaceorderActivityDelivery_ place = DeliveryTest.delivery(cart(shop(0, 1)), phone);
        // Clearing the backend's tokens makes the app's next signed-in call get a 401.
        backend.expireSessions();
        SelectPaymentActivityDelivery_ pay = DeliveryTest.payWith(place, R.id.layAba);
        waitUntil(() -> !AccountUtils.isLoggedIn(pay));
        signIn(pay, phone);
        assertTrue(shadowOf((WebView) next(PaymentActivity_.class).findViewById(R.id.webview)).getLastLoadedUrl().contains("/aba/pay?order_id="));
    }
}
