package com.ralnevo.thepizzacompany.history;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnevo.thepizzacompany.AppTest;
import com.ralnevo.thepizzacompany.MainActivity_;
import com.ralnevo.thepizzacompany.R;


import org.robolectric.Robolectric;

/** A signed-in user with orders placed on the backend stand-in, and the app started from its launcher. */
abstract class Orders extends AppTest {
    static final String WINGS = "{\"itemId\":\"BA01\",\"item_type\":\"item\",\"size\":\"Size1\",\"price\":4.5,\"qty\":2,\"amount\":9,\"cart_detail_id\":0}";
    static final String COLA = "{\"itemId\":\"DR01\",\"item_type\":\"item\",\"size\":\"Size1\",\"price\":1,\"qty\":1,\"amount\":1,\"cart_detail_id\":0}";
    static int ids = 100;
    String token;

    static JsonObject result(String name, String... kv) throws Exception {
        return api(name, kv).getAsJsonObject("result");
    }

    /** Registers and verifies a user on the backend and signs it in on the device as the sign-in screen does (its rows, then its token). */
    void signIn() throws Exception {
        String phone = "0" + System.nanoTime() % 100000000;
        register(phone, "pw", "Dara");
        token = signInOnDevice(phone, "pw");
    }

    /** Places a takeaway order paid in cash, its rows numbered as the app's cart numbers them; returns checkoutOrder's result. */
    JsonObject order(String... items) throws Exception {
        JsonArray list = new JsonArray();
        for (String s : items) {
            JsonObject o = JsonParser.parseString(s).getAsJsonObject();
            if (!o.has("id")) o.addProperty("id", ++ids);
            list.add(o);
        }
        return result("checkoutOrder", "access_token", token, "type", "2", "payment_type", "CASH", "remark", "", "contact_phone_number", "012 345 678",
                "data_json", "{\"outlet\":{\"id\":1},\"dateTime\":\"\",\"listItem\":" + list + "}");
    }

    /** The next screen the activity started of this class (other starts, such as the permission request, are skipped). */
    static Intent next(Activity a, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i;
            while ((i = shadowOf(a).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return (found[0] = i) != null;
            return false;
        });
        return found[0];
    }

    static <T extends Activity> T open(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Clicks the drawer entry and returns the screen it starts. */
    static <T extends Activity> T drawer(MainActivity_ main, String entry, Class<T> cls) {
        android.support.v7.widget.RecyclerView rv = main.findViewById(R.id.drawerFragment).findViewById(R.id.rv);
        waitUntil(() -> rows(rv).contains(entry));
        int i = rows(rv).indexOf(entry);
        rv.scrollToPosition(i);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn).performClick();
        return open(cls, next(main, cls));
    }

    /** The HTML the screen's web view (the root of the fragment with this id) shows. */
    static String html(Activity a, int fragment) {
        org.robolectric.shadows.ShadowWebView web = shadowOf((WebView) a.findViewById(fragment));
        waitUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }
}
