/*
 * Implements the "play_playlist" tool, which starts a named playlist through the command callback,
 * optionally shuffled. execute checks for the callback, requires a "name" argument, and reads
 * shuffle. It then calls playPlaylist inside a try block, so a thrown exception comes back as an
 * Error rather than propagating. A null result is reported as the playlist not being found, and
 * the message names the requested playlist.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import unnamed.vZ;

public final class PlayPlaylistTool implements NativeTool {

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getParametersJsonSchema() {
        return parametersJsonSchema;
    }

    @Override
    public String getDefaultBehavior() {
        return defaultBehavior;
    }

    @Override
    public String getDefaultScheduling() {
        return defaultScheduling;
    }

    private final String name = "play_playlist";
    private final String description = "Play a playlist by name. After calling: briefly confirm with playlist name from 'result' field.";
    private final String parametersJsonSchema = "{\"type\":\"OBJECT\",\"properties\":{\"name\":{\"type\":\"STRING\",\"description\":\"Playlist name\"},\"shuffle\":{\"type\":\"BOOLEAN\",\"description\":\"Shuffle order\"}},\"required\":[\"name\"]}";
    /**
     * Never assigned, so getDefaultBehavior returns null.
     */
    private String defaultBehavior;
    private final String defaultScheduling = "WHEN_IDLE";

    @Override
    public Object execute(Map<String, ?> args, Context context, CoroutineScope scope, Continuation continuation) {
        GeminiVoice.CommandCallback cb = GeminiVoice.INSTANCE.getCommandCallback();
        if (cb == null) {
            return new ToolExecutionResult.Error("App not connected");
        }

        // Required param
        Object rawName = args.get("name");
        // Only a missing or null name is rejected here, so an empty string still reaches
        // playPlaylist.
        if (rawName == null) {
            return new ToolExecutionResult.Error("Missing name");
        }
        // String.valueOf accepts any value, so a number such as 5 becomes the playlist name "5".
        String name = String.valueOf(rawName);

        // Optional shuffle param
        Object rawShuffle = args.get("shuffle");
        Boolean shuffleObj = rawShuffle instanceof Boolean ? (Boolean) rawShuffle : null;
        // Text is not parsed for this flag, so a string "true" leaves shuffle false, the same as a
        // missing key.
        boolean shuffle = shuffleObj != null ? shuffleObj.booleanValue() : false;

        try {
            String result = cb.playPlaylist(name, shuffle);
            if (result == null) {
                return new ToolExecutionResult.Error("Playlist '" + name + "' not found");
            }
            return new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("result", result)));
        } catch (Exception e) {
            // The exception message, which may be null, is handed to vZ.v together with the
            // "Failed: " prefix.
            return new ToolExecutionResult.Error(vZ.v("Failed: ", e.getMessage()));
        }
    }
}
