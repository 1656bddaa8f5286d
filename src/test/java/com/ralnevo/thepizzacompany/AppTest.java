package com.ralnevo.thepizzacompany;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the backend stand-in once, and the app from its launcher, for the job tests. */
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
}
