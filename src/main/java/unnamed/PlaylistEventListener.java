/*
 * Turns socket events into coroutines on the given scope. Events whose names carry the playlist
 * prefix launch a SendRequestCoroutine with the event name and payload, and each connection
 * launches an AppStartupCoroutine. Disconnects do nothing.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenbenor.app.FenbeNorApp;

import org.json.JSONObject;

public final class PlaylistEventListener implements ArenaSocketListener {

    public final FenbeNorApp app;
    public final CoroutineScope scope;
    public final Gson gson;

    public PlaylistEventListener(CoroutineScope scope, FenbeNorApp app, Gson gson) {
        this.scope = scope;
        this.app = app;
        this.gson = gson;
    }

    @Override
    public void onEvent(String event, JSONObject data) {
        // Only playlist events are forwarded; a payload that fails to parse is passed on as null.
        if (!StringUtils2.startsWith(event, "playlist:", false)) return;
        JsonObject json = null;
        try {
            // The org.json payload is re-parsed from its string form into a Gson JsonObject; a
            // null payload also ends up as null, because the exception it causes is caught.
            json = gson.fromJson(data.toString(), JsonObject.class);
        } catch (Exception unused) {
        }
        CoroutineUtils.launch(scope, null, new SendRequestCoroutine(app, event, json, null), 3);
    }

    @Override
    public void onConnected() {
        CoroutineUtils.launch(scope, null, new AppStartupCoroutine(app, null), 3);
    }

    @Override
    public void onDisconnected() {
    }
}
