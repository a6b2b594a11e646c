package unnamed;

import org.json.JSONObject;

/**
 * A listener on the app socket (SocketClient). Every callback runs on the main thread: onConnected
 * after each (re)connect, onDisconnected after each loss, and onEvent once per {type, data} frame.
 */
public interface ArenaSocketListener {
    void onConnected();

    void onDisconnected();

    void onEvent(String type, JSONObject data);
}
