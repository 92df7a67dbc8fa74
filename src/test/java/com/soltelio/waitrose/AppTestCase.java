package com.soltelio.waitrose;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.soltelio.waitrose.Activities.Login_Activity;
import com.soltelio.waitrose.Activities.ViewPager_Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs the app as its users do: the stand-in shop server in this JVM (started once, its URL handed to
 * Constants through the "shop.url" setting), the app from its launcher, and the main looper turned
 * until the server's replies have landed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final AtomicInteger users = new AtomicInteger();

    static {
        if (System.getProperty("shop.url") == null) {
            try {
                System.setProperty("shop.url", ShopServer.start(0).url());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lets the replies of the requests a test left running land in that test, not in the next one,
     * and gives the next test a new snackbar queue (the queue is a singleton that outlives the test).
     */
    @After
    public void settle() throws Exception {
        drain();
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Turns the main looper until it has stayed idle for half a second, while the server's replies arrive. */
    protected static void drain() throws InterruptedException {
        long now = System.currentTimeMillis(), quietSince = now, end = now + 5000;
        while (now < end && now - quietSince < 500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
            now = System.currentTimeMillis();
        }
    }

    /** Registers a new customer at the server and returns its token. */
    protected static String registerUser() throws Exception {
        JSONObject user = new JSONObject().put("email", "user" + users.incrementAndGet() + "." + System.nanoTime() + "@shop.test")
                .put("password", "secret12").put("title", "Mr").put("first_name", "Sam").put("last_name", "Tester");
        return new JSONObject(call("POST", "api/register/", null, user.toString())).getString("token");
    }

    /** One request to the shop server, as a client other than the app; returns the reply's body. */
    protected static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shop.url") + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Token " + (token == null ? "0" : token));
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Starts the app from its launcher with this token stored ("0" for a guest who skipped) and returns the host. */
    protected static ViewPager_Activity startApp(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("TOKEN", token).putString("Skip", "0".equals(token) ? "1" : "0").commit();
        return follow(launch(), ViewPager_Activity.class);
    }

    /** Starts the activity that this one started, as the system would, and returns it. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Turns the main looper until the condition holds, while the server's replies arrive. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        fail("timed out waiting for the app");
    }

    /** The fragment shown on top in the host's frame_container. */
    protected static Fragment screen(ViewPager_Activity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Waits for a screen of this type to be on top and its view up. */
    protected static <T extends Fragment> T waitForScreen(ViewPager_Activity host, Class<T> type) {
        idleUntil(() -> type.isInstance(screen(host)) && screen(host).getView() != null);
        return type.cast(screen(host));
    }

    /** Clicks a view of the screen once it is shown, and lets the click's work run. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits, as the clock moves on, until no snackbar shows in the activity: one shown while another is up
     * waits behind it, held only weakly, and may never show.
     */
    protected static void snackbarGone(Activity activity) {
        idleUntil(() -> laidOut() && activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text) == null);
    }

    /** Lets the views be laid out (frames come as the clock moves on); true, for use in conditions. */
    protected static boolean laidOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    /** Starts the launcher activity as the device's launcher does. */
    protected static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Login_Activity.class);
        return Robolectric.buildActivity(Login_Activity.class, intent).setup().get();
    }
}
