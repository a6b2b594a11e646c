/*
 * Process-wide WebSocket client kept entirely in static fields. connect opens a socket to the API
 * base URL, with its scheme changed to ws or wss and "/ws" appended, but only while
 * reconnectEnabled is set. onConnectionLost clears the socket, posts a notice on the main thread
 * and schedules a retry with a growing delay. disconnect turns retries off and closes the socket.
 * All timed work goes through one main-looper Handler, so removeCallbacksAndMessages(null) cancels
 * every pending retry.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenbenor.app.network.ApiClient;

import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONObject;

public final class SocketClient {
    public static WebSocket webSocket = null;
    public static int reconnectAttempts = 0;
    public static boolean connected = false;
    public static boolean reconnectEnabled = false;
    /**
     * A read timeout of 0 disables the timeout for the long-lived socket. Pings every 20 seconds
     * keep the connection checked.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder().readTimeout(0L, TimeUnit.MILLISECONDS).pingInterval(20L, TimeUnit.SECONDS).build();
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * LinkedHashSet keeps listeners in insertion order and ignores a listener added twice.
     */
    public static final LinkedHashSet listeners = new LinkedHashSet();

    public static final void onConnectionLost() {
        webSocket = null;
        connected = false;
        Handler mainHandler = handler;
        // Pending posts are cleared first, so at most one retry is queued after each loss.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new CallbackRunnable(10));
        if (reconnectEnabled) {
            // The base is 3000 ms doubled per attempt, with the exponent capped at 4: 3000, 6000,
            // 12000, 24000, then 48000. The result is then passed to kotlin.ranges.RangesKt.coerceAtMost together with 60000.
            long y = kotlin.ranges.RangesKt.coerceAtMost((1 << Math.min(reconnectAttempts, 4)) * 3000L, 60000L);
            // The attempt counter is incremented inside this log string, so removing the log would
            // stop the delay from growing.
            Log.d("StreamSocket", "Reconnecting in " + y + "ms (attempt " + ++reconnectAttempts + ")");
            mainHandler.postDelayed(new CallbackRunnable(11), y);
        }
    }

    public static void addListener(ArenaSocketListener arenaSocketListener) {
        Intrinsics.checkNotNullParameter(arenaSocketListener, "listener");
        listeners.add(arenaSocketListener);
    }

    public static void send(String str, JSONObject jSONObject) {
        // JSONException is checked. The catch rethrows it, or any other throwable, unchanged
        // through rethrow.
        try {
            WebSocket socket = webSocket;
            // Messages sent while no socket is open are dropped silently.
            if (socket == null) {
                return;
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("type", str);
            jSONObject2.put("data", jSONObject);
            String jSONObject3 = jSONObject2.toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject3, "toString(...)");
            socket.send(jSONObject3);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static void disconnect() {
        // The flag is cleared before closing, so connect ignores any later call and
        // onConnectionLost schedules no retry.
        reconnectEnabled = false;
        handler.removeCallbacksAndMessages(null);
        WebSocket socket = webSocket;
        if (socket != null) {
            // 1000 is the WebSocket normal-closure code.
            socket.close(1000, "bye");
        }
        webSocket = null;
        connected = false;
    }

    public static void connect() {
        // Without reconnectEnabled set, connect does nothing.
        if (reconnectEnabled) {
            String H = kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(ApiClient.INSTANCE.getBaseUrlForHealthCheck(), "https://", "wss://", false), "http://", "ws://", false);
            webSocket = client.newWebSocket(new Request.Builder().url(H.concat("/ws")).build(), new SocketConnectionListener());
        }
    }
}
