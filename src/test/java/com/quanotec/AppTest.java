package com.quanotec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import user.UserInfo;
import user.UserSession;

/** Base of the app's tests: the backend stand-in serves on the port the DefaultUrl setting names. */
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        try {
            BackendServer.start(8765);
        } catch (java.net.BindException alreadyServing) {
            // started by an earlier test class in this JVM
        }
    }

    /** The user's steps while the backend does not answer (no network); then it serves again, from its seed data. */
    public static void offline(Runnable steps) throws Exception {
        BackendServer.stop();
        try {
            steps.run();
        } finally {
            startBackend();
        }
    }

    /** Runs the main looper, as the device would, until the condition holds (requests answer on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** waitUntil, moving the clock a frame at a time (for screens whose animations never let the looper go idle). */
    public static void waitFrames(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /** Lets the time pass frame by frame, as animations see it on a device. */
    public static void idleFor(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Data a test needs, sent to the backend stand-in as the app's other screens send it (form fields). */
    public static String backend(String file, String form) throws Exception {
        return post("http://localhost:8765/MobileAppApi/" + file, form);
    }

    /** A POST of form to url, as the app's requests and its WebView send it. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Stores a seed user the way Login's success path does. */
    public static void logIn(String id, String email, String password, String category) {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo userInfo = new UserInfo(context);
        userInfo.setEmail(email);
        userInfo.setID(id);
        userInfo.setAvatar("http://localhost:8765/images/avatar_" + id + ".png");
        userInfo.setCategory(category);
        userInfo.setPassword(password);
        new UserSession(context).setLoggedin(true);
    }

    /** Selects a bottom navigation item and gives back the view of the fragment it shows. */
    public static View tab(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container2).getView();
    }

    /** The first TextView under view that shows text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A row of the list's adapter that showed one item and is reused for another, as scrolling reuses rows. */
    @SuppressWarnings("unchecked")
    public static View rebound(RecyclerView list, int from, int to) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(from));
        adapter.bindViewHolder(holder, from);
        adapter.bindViewHolder(holder, to);
        return holder.itemView;
    }
}
