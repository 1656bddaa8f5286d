package com.ralnevo.thepizzacompany;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;
import com.ralnevo.thepizzacompany.authentication.AccountUtils;
import com.ralnevo.thepizzacompany.db.CartDetail;
import com.ralnevo.thepizzacompany.db.Product;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in once, and the app from its launcher, for the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = Backend.start();
        }
        System.setProperty("server.url", backend.url);
    }

    /**
     * A new process for each test: screens of earlier tests stay registered with the support
     * library's process-wide broadcast manager, and an alert left open blocks the next ones.
     */
    @Before
    public void newProcessState() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field alert = ralnevo.tool.Dialog.class.getDeclaredField("isAlertShow");
        alert.setAccessible(true);
        alert.set(null, false);
    }

    /** Background work started from now on, until the test ends, waits in the returned list until runHeld(..). */
    public static List<Runnable> hold() {
        List<Runnable> held = new CopyOnWriteArrayList<>();
        BackgroundExecutor.setExecutor(held::add);
        return held;
    }

    /** Runs the held background work not yet run, one task after another, each on its own thread. */
    public static void runHeld(List<Runnable> held) {
        while (!held.isEmpty()) {
            Thread t = new Thread(held.remove(0));
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @After
    public void backgroundRunsAgain() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** Runs the main looper, its clock moving on, until the condition holds (background work runs meanwhile). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The launcher activity, once the catalogue has loaded and the splash screen is gone. */
    public static MainActivity_ startMain() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitUntil(() -> !main.isLoading && main.laySplashscreen.getVisibility() == android.view.View.GONE);
        return main;
    }

    /** The texts of each row of a list, every row bound whether it shows or not. */
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView).trim());
        }
        return rows;
    }

    /** Clicks the drawer entry with this title and returns the intent of the screen it starts. */
    public static Intent openFromDrawer(MainActivity_ main, String entry) {
        RecyclerView rv = main.findViewById(R.id.drawerFragment).findViewById(R.id.rv);
        waitUntil(() -> rows(rv).contains(entry));
        int i = rows(rv).indexOf(entry);
        rv.scrollToPosition(i);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        shadowOf(main).clearNextStartedActivities(); // e.g. the permission request
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The texts a view and its children show. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return s.toString();
    }

    /** Posts to the backend stand-in's API, as the app's Server does. */
    public static JsonObject api(String call, String... kv) throws Exception {
        JsonObject body = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            body.addProperty(kv[i], kv[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url + "api/v11/" + call + ".json").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Registers and verifies an account on the backend stand-in, as the sign-up screens would; returns its token. */
    public static String register(String phone, String password, String name) throws Exception {
        String token = api("register", "phone", phone, "password", password, "confirm_password", password, "name", name,
                "gender", "Male", "birthday", "1990-12-31").getAsJsonObject("result").get("access_token").getAsString();
        api("verifyPhoneNumber", "access_token", token, "verification_code", backend.lastSmsCode(phone));
        return token;
    }

    /** Signs the account in on the backend and keeps its answer on the device as the sign-in screen does (its rows, then its token); returns the token. */
    public static String signInOnDevice(String phone, String password) throws Exception {
        JsonObject r = api("loginPhone", "phone", phone, "password", password).getAsJsonObject("result");
        String token = r.get("access_token").getAsString();
        SugarRecord.executeQuerys(new Gson().fromJson(r.get("queries"), String[].class));
        AccountUtils.setAuthorization(RuntimeEnvironment.getApplication(), true, token);
        return token;
    }

    /** Codes of the products stored as loved. */
    public static List<String> loved() {
        List<String> codes = new ArrayList<>();
        for (Product p : SugarRecord.find(Product.class, "isMyLove = 1")) {
            codes.add(p.getCode());
        }
        return codes;
    }

    /** Lines of the cart: item, size, qty, amount. */
    public static List<String> cart() {
        List<String> lines = new ArrayList<>();
        for (CartDetail d : SugarRecord.findWithQuery(CartDetail.class, "select * from cart_detail order by id")) {
            lines.add(d.getItemId() + " " + d.getSize() + " " + d.getQty() + " " + d.getAmount());
        }
        return lines;
    }

    /** The drawable a heart button shows. */
    public static int heart(ImageView heart) {
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    /** A pull on the list: the listener the app set, as the finished gesture calls it (its spinner animation ends only when drawn). */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
