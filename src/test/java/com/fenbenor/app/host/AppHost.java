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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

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
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = {AppHost.HostSession.class, AppHost.HostController.class,
        AppHost.HostControls.class, AppHost.HostP2pChannel.class, AppHost.HostVsync.class,
        AppHost.HostAudioTrack.class, AppHost.HostActivity.class, AppHost.HostContext.class, HostMedia.Extractor.class, HostMedia.Muxer.class})
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** For each activity the app started: the activity that started it and the intent, for its result. */
    private final java.util.Map<Activity, Object[]> starters = new java.util.HashMap<>();
    private int shot = 0, toastsShown = 0;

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
            // a TV has no touch mode: the remote's keys move the focus from the start
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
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
        // the app runs in its main process (named as its package), where WorkManager runs its work
        context.getApplicationInfo().processName = context.getPackageName();
        installProviders(context);
        HostMedia.install();
        if (tv) com.fenbenor.app.tv.TvSupport.INSTANCE.registerTvProvider();
        wall = System.currentTimeMillis();
        start(launch);
        // the launcher's own route (version check, fade) takes a few seconds: wait until it moves on
        Activity launcher = top();
        for (int i = 0; i < 30 && top() == launcher; i++) settle(500);
        settle(1000);
        print("start");
        // On the TV the remote's OK on the focused Continue button leaves the splash.
        String steps = System.getProperty("host.steps", tv ? "tap:tvSplashContinueBtn;wait:3000" : "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            n++;
            try {
                act(step);
                settle(1500);
                print(step);
            } catch (Throwable e) {
                throw new AssertionError("step " + n + " (" + step + ") failed: " + e, e);
            }
        }
    }

    /** Binds the manifest's media browser services as the system does when an activity connects to one. */
    @SuppressWarnings("unchecked")
    private void bindMediaBrowserServices(Context context) throws ClassNotFoundException {
        Intent browse = new Intent("android.media.browse.MediaBrowserService").setPackage(context.getPackageName());
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentServices(browse, 0)) {
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(info.serviceInfo.name);
            android.app.Service service = service(cls.getName(), browse);
            shadowOf((android.app.Application) context).setComponentNameAndServiceForBindService(
                    new android.content.ComponentName(context, cls), service.onBind(browse));
        }
    }

    /** The app's services by class: one each, created at its first start or bind, as the system keeps them. */
    private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
    private int startId = 0;

    private android.app.Service service(String name, Intent intent) throws ClassNotFoundException {
        android.app.Service s = services.get(name);
        if (s != null && !shadowOf(s).isStoppedBySelf()) return s;
        if (s != null) s.onDestroy();
        services.put(name, s = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create().get());
        return s;
    }

    /** Starts and stops the services that the app started or stopped, as the system does (a bind is no start). */
    private void deliverServices() throws ClassNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (HostContext.started.remove(i) && i.getComponent() != null) service(i.getComponent().getClassName(), i).onStartCommand(i, 0, ++startId);
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            android.app.Service s = i.getComponent() == null ? null : services.remove(i.getComponent().getClassName());
            if (s != null) s.onDestroy();
        }
    }

    /** A POST to the backend from the phone with device id [device]; the answer's body. */
    private static String asPhone(String device, String path, String body) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.fenbenor.app.BuildConfig.CORE_URL
                .replaceAll("/$", "") + path).openConnection(java.net.Proxy.NO_PROXY);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("X-VX-Device", device);
        c.getOutputStream().write(body.getBytes());
        return new String(c.getInputStream().readAllBytes());
    }

    /** Installs the manifest's content providers (e.g. androidx.startup's, which starts WorkManager). */
    private void installProviders(Context context) throws Exception {
        android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA);
        for (android.content.pm.ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.peek().pause();
        stack.push(controller);
        // an activity that finishes in onCreate is never shown
        if (!controller.create().get().isFinishing()) controller.start().postCreate(null).resume().visible().topActivityResumed(true);
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets the main looper and the app's own threads run for a while, as the device would. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            follow();
            Thread.sleep(20);
        }
        follow();
    }

    private long wall;

    /**
     * Runs the main looper's tasks that are due by the wall clock, a bounded number of them (a view that
     * animates asks for its next frame every time), and moves the looper's clock on with the wall clock
     * (at most 100 ms a step: while the host itself stalls, e.g. loading classes, the device's time waits).
     */
    private void step() {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long now = System.currentTimeMillis(), to = android.os.SystemClock.uptimeMillis() + Math.min(now - wall, 100);
        wall = now;
        for (int i = 0; i < 500; i++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (looper.isIdle() && (next == 0 || next > to)) break;
            looper.runOneTask();
        }
        long behind = to - android.os.SystemClock.uptimeMillis();
        if (behind > 0) org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(behind));
    }

    /** Starts what the top activity started and drops the activities that finished. */
    private void follow() throws Exception {
        deliverServices();
        for (ActivityController<? extends Activity> c : stack) {
            if (!HostActivity.recreating.remove(c.get())) continue;
            HostVsync.now = true; // the new window's first frame comes before it takes the focus
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); // after the old window's frame still due
            c.recreate();
            HostVsync.now = false;
        }
        for (int guard = 0; guard < 20 && !stack.isEmpty(); guard++) {
            Activity activity = top();
            // Robolectric hands the started intents back newest first: start them oldest first.
            java.util.List<Intent> started = new java.util.ArrayList<>();
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) started.add(0, i);
            if (!started.isEmpty()) {
                for (Intent next : started) {
                    if (next.getComponent() == null) continue;
                    // a new task in place of the old: its activities finish
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
                        while (!stack.isEmpty()) {
                            stack.peek().get().finish();
                            stack.pop().pause().stop().destroy();
                        }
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

    private void act(String step) throws Exception {
        Activity activity = top();
        if (activity == null) throw new IllegalStateException("no activity is showing");
        View root = activity.getWindow().getDecorView();
        android.app.Dialog shown = shownDialog();
        View dialog = shown != null ? shown.getWindow().getDecorView() : null;
        if (step.equals("back")) {
            // BACK goes to the window in front: the dialog, else the activity
            if (shown != null) shown.onBackPressed(); else activity.onBackPressed();
        } else if (step.startsWith("wait:")) {
            try { settle(Long.parseLong(step.substring(5))); } catch (Exception e) { throw new RuntimeException(e); }
        } else if (step.startsWith("tap:") || step.startsWith("hold:") || step.startsWith("enter:")) {
            String key = step.substring(step.indexOf(':') + 1);
            View view = dialog != null ? find(dialog, key, activity) : null;
            if (view == null) view = find(root, key, activity);
            if (view == null) throw new IllegalStateException("nothing to touch: " + step);
            if (step.startsWith("enter:")) {
                // the keyboard's action key: the field's own action (search, done, go...), else done
                int action = ((TextView) view).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
                ((TextView) view).onEditorAction(action > 1 ? action : android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
            } else {
                press(view, step.startsWith("hold:"));
            }
        } else if (step.startsWith("key:")) {
            int code = android.view.KeyEvent.keyCodeFromString("KEYCODE_" + step.substring(4));
            for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                android.view.KeyEvent event = new android.view.KeyEvent(action, code);
                boolean used = shown != null ? shown.dispatchKeyEvent(event) : activity.dispatchKeyEvent(event);
                if (!used && action == android.view.KeyEvent.ACTION_DOWN) moveFocus(dialog != null ? dialog : root, code);
            }
        } else if (step.startsWith("open:")) {
            // a link as the browser or launcher sends it: to the activity that the manifest gives it
            Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(step.substring(5)));
            android.content.pm.ResolveInfo target = activity.getPackageManager().resolveActivity(link, 0);
            if (target == null) throw new IllegalStateException("no activity takes " + link.getData());
            start(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        } else if (step.startsWith("notification:")) {
            // a shown notification's button: the system sends its PendingIntent
            for (android.app.Notification n : shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getAllNotifications())
                for (int i = 0; n.actions != null && i < n.actions.length; i++)
                    if (step.substring(13).contentEquals(n.actions[i].title)) { n.actions[i].actionIntent.send(); return; }
            throw new IllegalStateException("no notification button " + step.substring(13));
        } else if (step.startsWith("push:")) {
            // a push from the backend (push:type=admin,title=...), as the push service hands it to the app's messaging service
            android.os.Bundle data = new android.os.Bundle();
            for (String pair : step.substring(5).split(",")) data.putString(pair.split("=", 2)[0], pair.split("=", 2)[1]);
            String name = com.fenbenor.app.service.FCMService.class.getName();
            ((com.fenbenor.app.service.FCMService) service(name, new Intent().setClassName(activity, name)))
                    .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        } else if (step.equals("pair")) {
            // the phone's part: a signed-in phone confirms the code that the TV shows (Settings › Devices)
            String code = ((TextView) root.findViewById(com.fenbenor.app.R.id.tvPairingCode)).getText().toString();
            String phone = "host-phone-" + java.util.UUID.randomUUID();
            // the phone has its account, from an invite code, as the backend gives accounts
            asPhone(phone, "/api/invite/verify", "{\"code\":\"FENBENOR\"}");
            System.out.println("   phone confirms " + code + ": " + asPhone(phone, "/api/tv/pair/confirm", "{\"code\":\"" + code + "\"}"));
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            View view = dialog != null ? find(dialog, parts[0], activity) : null;
            if (view == null) view = find(root, parts[0], activity);
            if (!(view instanceof EditText)) throw new IllegalStateException("no text field: " + parts[0]);
            ((EditText) view).setText(parts.length > 1 ? parts[1] : "");
        } else {
            throw new IllegalArgumentException("unknown step " + step + " (tap:, hold:, enter:, type:, key:, open:, notification:, push:, pair, back, wait:)");
        }
    }

    /** As the view root does with an arrow key that the window left: the focus moves to the next focusable view that way. */
    private static void moveFocus(View window, int code) {
        int direction = code == android.view.KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == android.view.KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == android.view.KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == android.view.KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        if (direction == 0) return;
        View focused = window.findFocus();
        if (focused == null) {
            window.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        if (next != null && next != focused) {
            android.graphics.Rect rect = new android.graphics.Rect();
            focused.getFocusedRect(rect);
            ((ViewGroup) window).offsetDescendantRectToMyCoords(focused, rect);
            ((ViewGroup) window).offsetRectIntoDescendantCoords(next, rect);
            if (next.requestFocus(direction, rect)) return;
        }
        window.dispatchUnhandledMove(focused, direction); // the focused view's last chance at the arrow
    }

    /** A finger on [view]: the row or button under it takes the tap (or long press), as on the screen. */
    private void press(View view, boolean longPress) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView && !longPress) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (longPress ? v.isLongClickable() : v.isClickable()) {
                if (longPress) v.performLongClick(); else v.performClick();
                return;
            }
        }
        throw new IllegalStateException("nothing takes the " + (longPress ? "long press" : "tap"));
    }

    /** The newest dialog (e.g. a bottom sheet) showing over the activity in front, if any. */
    private android.app.Dialog shownDialog() {
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.app.Dialog dialog = dialogs.get(i);
            Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity))
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            if (dialog.isShowing() && owner == top() && dialog.getWindow() != null) return dialog;
        }
        return null;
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
        android.app.Dialog dialog = shownDialog();
        if (dialog != null) {
            texts.append("   -- dialog --\n");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        // out of touch mode (the TV) the focus shows where the remote's keys go
        View focused = (dialog != null ? dialog.getWindow().getDecorView() : root).findFocus();
        if (focused != null && !focused.isInTouchMode()) {
            StringBuilder inside = new StringBuilder();
            collect(focused, inside);
            texts.append("   focus: ").append(inside.length() > 0 ? inside.toString().trim().replaceAll("\\s*\n\\s*", " | ") : name(focused)).append('\n');
        }
        // the toasts shown since the last screen
        java.util.List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++)
            texts.append("   toast: ").append((Object) ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text")).append('\n');
        System.out.print(texts);
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) { // the dialog's window over the screen, centred as the window manager places it
            View window = dialog.getWindow().getDecorView();
            canvas.translate((w - window.getWidth()) / 2f, (h - window.getHeight()) / 2f);
            window.draw(canvas);
        }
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
                String name = name(view);
                out.append("   ").append(name.isEmpty() ? "" : name + ": ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The view's id name, or "" where it has none. */
    private static String name(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamedView) {
            return "";
        }
    }

    /**
     * The system's media session service, both ways: the app's session (one here) takes the transport
     * controls of every controller, and its metadata, state and queue reach every controller's callbacks.
     */
    @Implements(android.media.session.MediaSession.class)
    public static class HostSession extends org.robolectric.shadows.ShadowMediaSession {
        static android.media.session.MediaSession.Callback callback;
        static android.os.Handler handler;
        static android.media.MediaMetadata metadata;
        static android.media.session.PlaybackState state;
        static java.util.List<android.media.session.MediaSession.QueueItem> queue;

        @Implementation
        protected void setCallback(android.media.session.MediaSession.Callback cb, android.os.Handler h) {
            callback = cb;
            handler = h != null ? h : new android.os.Handler(Looper.getMainLooper());
        }

        @Implementation
        protected void setMetadata(android.media.MediaMetadata m) {
            metadata = m;
            toControllers(cb -> cb.onMetadataChanged(m));
        }

        @Implementation
        protected void setPlaybackState(android.media.session.PlaybackState s) {
            state = s;
            toControllers(cb -> cb.onPlaybackStateChanged(s));
        }

        @Implementation
        protected void setQueue(java.util.List<android.media.session.MediaSession.QueueItem> items) {
            queue = items;
            toControllers(cb -> cb.onQueueChanged(items));
        }

        static void toSession(java.util.function.Consumer<android.media.session.MediaSession.Callback> command) {
            if (callback != null) handler.post(() -> command.accept(callback));
        }

        private static void toControllers(java.util.function.Consumer<android.media.session.MediaController.Callback> call) {
            android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
            for (HostController controller : HostController.all) {
                for (android.media.session.MediaController.Callback cb : controller.getCallbacks()) main.post(() -> call.accept(cb));
            }
        }
    }

    /** Every controller made for the session: it reads the session's last metadata, state and queue. */
    @Implements(android.media.session.MediaController.class)
    public static class HostController extends org.robolectric.shadows.ShadowMediaController {
        static final java.util.List<HostController> all = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Implementation
        protected void __constructor__(Context context, android.media.session.MediaSession.Token token) {
            super.__constructor__(context, token);
            all.add(this);
        }

        @Implementation
        protected android.media.MediaMetadata getMetadata() { return HostSession.metadata; }

        @Implementation
        protected android.media.session.PlaybackState getPlaybackState() { return HostSession.state; }

        @Implementation
        protected java.util.List<android.media.session.MediaSession.QueueItem> getQueue() { return HostSession.queue; }

        /** A media button (e.g. a notification's, through MediaButtonReceiver) as the session takes it by default. */
        @Implementation
        protected boolean dispatchMediaButtonEvent(android.view.KeyEvent key) {
            if (key.getAction() != android.view.KeyEvent.ACTION_DOWN) return true;
            boolean playing = HostSession.state != null && HostSession.state.getState() == android.media.session.PlaybackState.STATE_PLAYING;
            switch (key.getKeyCode()) {
                case android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: HostSession.toSession(playing ? cb -> cb.onPause() : cb -> cb.onPlay()); break;
                case android.view.KeyEvent.KEYCODE_MEDIA_NEXT: HostSession.toSession(cb -> cb.onSkipToNext()); break;
                case android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS: HostSession.toSession(cb -> cb.onSkipToPrevious()); break;
            }
            return true;
        }
    }

    /** A controller's transport controls reach the session's callback, on the session's handler. */
    @Implements(android.media.session.MediaController.TransportControls.class)
    public static class HostControls {
        @Implementation protected void play() { HostSession.toSession(cb -> cb.onPlay()); }
        @Implementation protected void pause() { HostSession.toSession(cb -> cb.onPause()); }
        @Implementation protected void stop() { HostSession.toSession(cb -> cb.onStop()); }
        @Implementation protected void skipToNext() { HostSession.toSession(cb -> cb.onSkipToNext()); }
        @Implementation protected void skipToPrevious() { HostSession.toSession(cb -> cb.onSkipToPrevious()); }
        @Implementation protected void seekTo(long pos) { HostSession.toSession(cb -> cb.onSeekTo(pos)); }
        @Implementation protected void playFromMediaId(String id, android.os.Bundle extras) { HostSession.toSession(cb -> cb.onPlayFromMediaId(id, extras)); }
        @Implementation protected void sendCustomAction(String action, android.os.Bundle args) { HostSession.toSession(cb -> cb.onCustomAction(action, args)); }
    }

    /** A Wi-Fi Direct channel: here no system service stands behind it, so closing it has nothing to disconnect. */
    @Implements(android.net.wifi.p2p.WifiP2pManager.Channel.class)
    public static class HostP2pChannel {
        @Implementation protected void close() { }
    }

    /**
     * The display's vsync comes a frame (16 ms) after it is asked for, as on a device, so a view that
     * draws every frame doesn't keep the looper busy at one instant (Robolectric gives it at once).
     */
    @Implements(className = "android.view.DisplayEventReceiver", isInAndroidSdk = false)
    public static class HostVsync extends org.robolectric.shadows.ShadowDisplayEventReceiver {
        static boolean now;

        @Implementation
        protected static void nativeScheduleVsync(long receiver) {
            if (now) org.robolectric.shadows.ShadowDisplayEventReceiver.nativeScheduleVsync(receiver);
            else android.os.Handler.createAsync(Looper.myLooper()).postDelayed(
                    () -> org.robolectric.shadows.ShadowDisplayEventReceiver.nativeScheduleVsync(receiver), 16);
        }
    }

    /** Activity.recreate() asks the activity manager, here the host, to relaunch the activity with its state. */
    @Implements(Activity.class)
    public static class HostActivity extends org.robolectric.shadows.ShadowActivity {
        static final java.util.Set<Activity> recreating = new java.util.HashSet<>();

        @Implementation
        protected void recreate() { recreating.add(realActivity); }
    }

    /** The intents of startService and startForegroundService: Robolectric lists bindService's intents with them. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class HostContext extends org.robolectric.shadows.ShadowContextImpl {
        static final java.util.Set<Intent> started = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

        @Implementation
        protected android.content.ComponentName startService(Intent service) {
            started.add(service);
            return super.startService(service);
        }
    }

    /** Sound plays at its own pace: the track takes a quarter second ahead and its head moves with the clock. */
    @Implements(android.media.AudioTrack.class)
    public static class HostAudioTrack extends org.robolectric.shadows.ShadowAudioTrack {
        @org.robolectric.annotation.RealObject android.media.AudioTrack track;
        private long frames, playedMs, since = -1;

        private long played() {
            long ms = playedMs + (since < 0 ? 0 : android.os.SystemClock.elapsedRealtime() - since);
            return Math.min(frames, ms * track.getSampleRate() / 1000);
        }

        @Implementation
        protected int native_write_native_bytes(java.nio.ByteBuffer buffer, int position, int size, int format, boolean blocking) {
            int frameSize = track.getChannelCount() * (format == android.media.AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2);
            long room = Math.max(0, played() + track.getSampleRate() / 4 - frames) * frameSize;
            int written = super.native_write_native_bytes(buffer, position, (int) Math.min(size, room), format, blocking);
            frames += written / frameSize;
            return written;
        }

        @Implementation
        protected int getPlaybackHeadPosition() { return (int) played(); }

        @Implementation
        protected void play() {
            super.play();
            if (since < 0) since = android.os.SystemClock.elapsedRealtime();
        }

        @Implementation
        protected void native_pause() {
            playedMs += since < 0 ? 0 : android.os.SystemClock.elapsedRealtime() - since;
            since = -1;
        }

        @Implementation
        protected void flush() {
            super.flush();
            frames = playedMs = 0;
            if (since >= 0) since = android.os.SystemClock.elapsedRealtime();
        }
    }
}
