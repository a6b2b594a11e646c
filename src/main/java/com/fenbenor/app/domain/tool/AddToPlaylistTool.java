/*
 * Voice-assistant tool "add_to_playlist". It reads a playlist name and optional song indices from
 * the argument map and passes them to the app command callback held by GeminiVoice. The reply, a
 * missing connection or missing argument, a null reply, or a thrown exception is turned into a
 * ToolExecutionResult. The other members only return constant metadata. execute returns its result
 * directly and does not use the scope or continuation.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import unnamed.MapUtils;
import kotlin.Pair;
import unnamed.StringUtils;

public final class AddToPlaylistTool implements NativeTool {
    private final String defaultBehavior = "NON_BLOCKING";
    private final String defaultScheduling = "WHEN_IDLE";
    private final String description = "Add songs to a playlist. If song_indices provided (comma-separated numbers), adds those from the current displayed list. Otherwise adds the currently playing song. After calling: briefly confirm from 'result' field.";
    private final String name = "add_to_playlist";
    /**
     * The schema marks only playlist_name as required. song_indices may be omitted.
     */
    private final String parametersJsonSchema = "{\"type\":\"OBJECT\",\"properties\":{\"playlist_name\":{\"type\":\"STRING\",\"description\":\"Playlist name\"},\"song_indices\":{\"type\":\"STRING\",\"description\":\"Comma-separated song numbers from current list, e.g. '1,3,5'. If empty, adds currently playing song.\"}},\"required\":[\"playlist_name\"]}";

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation) {
        GeminiVoice.CommandCallback commandCallback = GeminiVoice.INSTANCE.getCommandCallback();
        // With no callback registered, the tool fails before reading any arguments, so a
        // disconnected app reports "App not connected" even when the arguments are missing too.
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        Object objG = map.get("playlist_name");
        // Any value is turned into text with toString. A numeric 5 becomes "5". Only an absent or
        // null entry is rejected, so an empty string still reaches the callback.
        String string = objG != null ? objG.toString() : null;
        if (string == null) {
            return new ToolExecutionResult.Error("Missing playlist name");
        }
        Object objG2 = map.get("song_indices");
        // A missing song_indices is passed on as null rather than rejected. What null means is up
        // to the callback.
        String string2 = objG2 != null ? objG2.toString() : null;
        try {
            String strAddToPlaylist = commandCallback.addToPlaylist(string, string2);
            // A non-null reply becomes a one-entry map under "result". A null reply yields the
            // generic "Failed".
            return strAddToPlaylist != null ? new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", strAddToPlaylist))) : new ToolExecutionResult.Error("Failed");
        } catch (Exception e) {
            // An exception from the callback is reported as "Failed: " plus its message instead of
            // propagating to the caller.
            return new ToolExecutionResult.Error(StringUtils.concat("Failed: ", e.getMessage()));
        }
    }

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public String getDefaultBehavior() {
        return this.defaultBehavior;
    }

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public String getDefaultScheduling() {
        return this.defaultScheduling;
    }

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public String getDescription() {
        return this.description;
    }

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public String getName() {
        return this.name;
    }

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public String getParametersJsonSchema() {
        return this.parametersJsonSchema;
    }
}
