package com.fenbenor.app.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbenor.app.network.ApiClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the screen tests: each test is a new device (its own account on the backend
 * stand-in at BuildConfig.CORE_URL), the main looper is run while the app's IO threads answer, and
 * the stand-in is asked directly to check what the app sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class StandInTest {
    protected Application app;
    protected String device;

    @Before
    public void newDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "st-" + UUID.randomUUID());
        Field hash = ApiClient.class.getDeclaredField("deviceHash");
        hash.setAccessible(true);
        hash.set(ApiClient.INSTANCE, null);
        ApiClient.INSTANCE.init(app);
        device = ApiClient.INSTANCE.getDeviceHash();
        standIn("POST", "/api/invite/verify", "{\"code\":\"FENBENOR\"}"); // joins, as the welcome screen does: the stand-in is invite-only
    }

    /** Runs the main looper until the condition holds (the app's requests go to real IO threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Runs the main looper for a while (lets launched jobs finish). */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View dialogRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** The shown view whose text is [text], else the first whose text starts with it, else null. */
    protected static View findText(View view, String text) {
        View exact = findText(view, text, true);
        return exact != null ? exact : findText(view, text, false);
    }

    private static View findText(View view, String text, boolean exact) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.startsWith(text)) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view of the latest dialog whose text starts with [text], waiting for it to show. */
    protected static void tapInDialog(String text) throws InterruptedException {
        waitUntil("dialog button " + text, () -> findText(dialogRoot(), text) != null);
        View view = findText(dialogRoot(), text);
        // a tap on a row's label reaches the clickable row around it
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    protected static void typeInDialog(String text) throws InterruptedException {
        waitUntil("a text field", () -> find(dialogRoot(), EditText.class) != null);
        find(dialogRoot(), EditText.class).setText(text);
    }

    protected String string(int id, Object... args) {
        return app.getString(id, args);
    }

    /** A request to the stand-in as [dev] (the app's own device unless another is given). */
    protected static JsonObject standIn(String method, String path, String body, String dev) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(com.fenbenor.app.BuildConfig.CORE_URL.replaceAll("/$", "") + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-VX-Device", dev);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    protected JsonObject standIn(String method, String path, String body) throws Exception {
        return standIn(method, path, body, device);
    }
}
