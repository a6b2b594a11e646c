package com.fenbenor.app.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part only: Android here is Robolectric. Starts the manifest's launcher activity with the
 * app's own Application, plays the activity manager (starts what the app starts, finishes what it
 * finishes), runs the optional steps and prints each screen (activity, visible texts) with a PNG.
 *
 * mvn -B test -Dtest=AppHost -Dhost.app=phone|tv [-Dhost.steps='tap:verifyBtn;type:inviteCodeInput=ABC;back;wait:2000']
 * Screens go to target/host/.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** For each activity the app started: the activity that started it and the intent, for its result. */
    private final java.util.Map<Activity, Object[]> starters = new java.util.HashMap<>();
    private int shot = 0;

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // each run is a new device, as a phone or TV fresh from the box
        android.provider.Settings.Secure.putString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "host-" + java.util.UUID.randomUUID());
        boolean tv = "tv".equals(System.getProperty("host.app", "phone"));
        if (tv) {
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television-xhdpi");
            shadowOf(context.getSystemService(android.app.UiModeManager.class))
                    .setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
        }
        Intent launch = tv ? context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName())
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) throw new IllegalStateException("the manifest names no launcher activity");
        // the device is online: its network offers internet and is validated
        android.net.ConnectivityManager connectivity = context.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), caps);
        bindMediaBrowserServices(context);
        start(launch);
        // the launcher's own route (version check, fade) takes a few seconds: wait until it moves on
        Activity launcher = top();
        for (int i = 0; i < 30 && top() == launcher; i++) settle(500);
        settle(1000);
        print("start");
        // On the TV the remote's OK on the focused Continue button leaves the splash.
        String steps = System.getProperty("host.steps", tv ? "tap:tvSplashContinueBtn;wait:3000" : "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            act(step);
            settle(1500);
            print(step);
        }
    }

    /** Binds the manifest's media browser services as the system does when an activity connects to one. */
    @SuppressWarnings("unchecked")
    private void bindMediaBrowserServices(Context context) throws ClassNotFoundException {
        Intent browse = new Intent("android.media.browse.MediaBrowserService").setPackage(context.getPackageName());
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentServices(browse, 0)) {
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(info.serviceInfo.name);
            android.app.Service service = Robolectric.buildService(cls).create().get();
            shadowOf((android.app.Application) context).setComponentNameAndServiceForBindService(
                    new android.content.ComponentName(context, cls), service.onBind(browse));
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.peek().pause();
        stack.push(controller);
        controller.setup();
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets the main looper and the app's own threads run for a while, as the device would. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        follow();
    }

    /** Starts what the top activity started and drops the activities that finished. */
    private void follow() throws Exception {
        for (int guard = 0; guard < 20 && !stack.isEmpty(); guard++) {
            Activity activity = top();
            // Robolectric hands the started intents back newest first: start them oldest first.
            java.util.List<Intent> started = new java.util.ArrayList<>();
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) started.add(0, i);
            if (!started.isEmpty()) {
                for (Intent next : started) {
                    if (next.getComponent() == null) continue;
                    start(next);
                    starters.put(top(), new Object[]{activity, next});
                }
                continue;
            }
            boolean dropped = false;
            for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
                if (c.get().isFinishing()) {
                    Activity child = c.get();
                    c.pause().stop().destroy();
                    stack.remove(c);
                    dropped = true;
                    deliverResult(child);
                    break; // what the result starts is started before the next activity is dropped
                }
            }
            if (!dropped) return;
            if (!stack.isEmpty()) stack.peek().resume();
        }
    }

    /** Hands a finished activity's result to the activity that started it, as the activity manager does. */
    private void deliverResult(Activity child) {
        Object[] starter = starters.remove(child);
        if (starter == null || ((Activity) starter[0]).isFinishing()) return;
        try {
            shadowOf((Activity) starter[0]).receiveResult((Intent) starter[1],
                    shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result to deliver
        }
    }

    private void act(String step) {
        Activity activity = top();
        if (activity == null) throw new IllegalStateException("no activity is showing");
        View root = activity.getWindow().getDecorView();
        View dialog = shownDialog();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("wait:")) {
            try { settle(Long.parseLong(step.substring(5))); } catch (Exception e) { throw new RuntimeException(e); }
        } else if (step.startsWith("tap:")) {
            View view = dialog != null ? find(dialog, step.substring(4), activity) : null;
            if (view == null) view = find(root, step.substring(4), activity);
            if (view == null) throw new IllegalStateException("nothing to tap: " + step);
            view.performClick();
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            View view = dialog != null ? find(dialog, parts[0], activity) : null;
            if (view == null) view = find(root, parts[0], activity);
            if (!(view instanceof EditText)) throw new IllegalStateException("no text field: " + parts[0]);
            ((EditText) view).setText(parts.length > 1 ? parts[1] : "");
        } else {
            throw new IllegalArgumentException("unknown step " + step + " (tap:, type:, back, wait:)");
        }
    }

    /** The window of the dialog (e.g. a bottom sheet) showing over the activity, if any. */
    private View shownDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getWindow() != null ? dialog.getWindow().getDecorView() : null;
    }

    /** A view by id name, else the first shown view whose text is the given text. */
    private View find(View root, String key, Activity activity) {
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        if (id != 0) {
            View view = root.findViewById(id);
            if (view != null) return view;
        }
        return findText(root, key);
    }

    private View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(String label) throws Exception {
        Activity activity = top();
        System.out.println("== [" + label + "] " + (activity == null ? "(no activity)" : activity.getClass().getName()));
        if (activity == null) return;
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        View dialog = shownDialog();
        if (dialog != null) {
            texts.append("   -- dialog --\n");
            collect(dialog, texts);
        }
        System.out.print(texts);
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/host");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", shot++, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                String name = "";
                try {
                    if (view.getId() != View.NO_ID) name = view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException unnamedView) {
                    name = "";
                }
                out.append("   ").append(name.isEmpty() ? "" : name + ": ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
