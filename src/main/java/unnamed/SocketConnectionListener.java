package unnamed;

import android.util.Log;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

/**
 * The okhttp listener of SocketClient's socket. An open socket marks the client connected, resets
 * the retry count, tells the listeners (CallbackRunnable 12) and starts the 30 s text ping
 * (RunnableTask 2). Each text frame is parsed as {type, data} and dispatched to the listeners on
 * the main thread. A close or a failure hands over to SocketClient.onConnectionLost.
 */
public final class SocketConnectionListener extends WebSocketListener {

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        SocketClient.webSocket = webSocket;
        SocketClient.connected = true;
        SocketClient.reconnectAttempts = 0;
        SocketClient.handler.post(new CallbackRunnable(12));
        SocketClient.handler.postDelayed(new RunnableTask(2), 30000L);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // A socket replaced by a newer connect no longer speaks for the client.
        if (SocketClient.webSocket != webSocket) return;
        try {
            JSONObject frame = new JSONObject(text);
            JSONObject data = frame.optJSONObject("data");
            SocketClient.handler.post(new IndexedRunnable(frame.getString("type"), 7, data != null ? data : new JSONObject()));
        } catch (Exception e) {
            Log.w("StreamSocket", "Bad frame: " + e.getMessage());
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // A socket replaced by a newer connect no longer speaks for the client.
        if (SocketClient.webSocket == null || SocketClient.webSocket == webSocket) {
            SocketClient.onConnectionLost();
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.w("StreamSocket", "Socket failure: " + t.getMessage());
        if (SocketClient.webSocket == null || SocketClient.webSocket == webSocket) {
            SocketClient.onConnectionLost();
        }
    }
}
