/*
 * Packs several unrelated static actions into one Runnable, chosen by the taskId fixed at
 * construction. Cases 3 to 9 forward to static methods on service, voice and TV overlay classes.
 * Cases 10 and 12 and the default walk SocketClient.listeners and call each ArenaSocketListener in
 * turn. Case 11 calls SocketClient.connect. Any Throwable from a case, checked or unchecked,
 * leaves run through sneakyThrow.
 */
package unnamed;

import com.fenbenor.app.network.GeminiVoice;
import com.fenbenor.app.service.FCMService;
import com.fenbenor.app.ui.tv.TvChatOverlay;

import java.util.Iterator;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Runs one fixed static action chosen by taskId. Ids 0 and 3 to 12 each have a case. Any other id sends
 * an "unpaired" event with reason "device_removed" to every socket listener.
 */
public final class CallbackRunnable implements Runnable {
    public final int taskId;

    public CallbackRunnable(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        try {
            switch (this.taskId) {
                case 0:
                    return;
                case 3:
                    FCMService.invokeAdminCallback();
                    return;
                case 4:
                    FCMService.invokeCallbackBFirst();
                    return;
                case 5:
                    FCMService.invokeCallbackBSecond();
                    return;
                case 6:
                    GeminiVoice.notifyStopped();
                    return;
                case 7:
                    TvChatOverlay.refreshAfterHide();
                    return;
                case 8:
                    TvChatOverlay.runScrollToBottom();
                    return;
                case 9:
                    TvChatOverlay.refreshAfterDelete();
                    return;
                case 10:
                    // Each listener is cast on its own. An object of another type raises
                    // ClassCastException, which stops the loop, so later listeners are not called.
                    Iterator it_disc = SocketClient.listeners.iterator();
                    while (it_disc.hasNext()) {
                        Object listener = it_disc.next();
                        ((ArenaSocketListener) listener).onDisconnected();
                    }
                    return;
                case 11:
                    OkHttpClient client = SocketClient.client;
                    SocketClient.connect();
                    return;
                case 12:
                    Iterator it_conn = SocketClient.listeners.iterator();
                    while (it_conn.hasNext()) {
                        Object listener = it_conn.next();
                        ((ArenaSocketListener) listener).onConnected();
                    }
                    return;
                default:
                    // One reason object is shared by every listener. If a listener changes it,
                    // later listeners see that change.
                    JSONObject reason = new JSONObject();
                    // JSONObject.put declares the checked JSONException. Runnable.run cannot
                    // declare it, which is why the catch below exists.
                    reason.put("reason", "device_removed");
                    Iterator it_ev = SocketClient.listeners.iterator();
                    while (it_ev.hasNext()) {
                        Object listener = it_ev.next();
                        ((ArenaSocketListener) listener).onEvent("unpaired", reason);
                    }
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is erased, so nothing is checked at runtime. The RuntimeException return
        // type lets callers write throw sneakyThrow(...), so the compiler treats the branch as
        // ending there.
        throw (E) thrown;
    }
}
