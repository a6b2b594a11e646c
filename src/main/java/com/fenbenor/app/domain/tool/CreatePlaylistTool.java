/*
 * Voice-assistant tool "create_playlist". It takes a required name argument, asks the app command
 * callback from GeminiVoice to create the playlist, and wraps the reply in a ToolExecutionResult.
 * The getters return fixed metadata: the name, the model-facing description, the JSON schema,
 * non-blocking behavior and when-idle scheduling. execute does not suspend or use its scope or
 * continuation.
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

public final class CreatePlaylistTool implements NativeTool {
    private final String defaultBehavior = "NON_BLOCKING";
    private final String defaultScheduling = "WHEN_IDLE";
    private final String description = "Create a new empty playlist. After calling: briefly confirm with the playlist name (e.g. 'Sukurta grojaraštis: X').";
    private final String name = "create_playlist";
    private final String parametersJsonSchema = "{\"type\":\"OBJECT\",\"properties\":{\"name\":{\"type\":\"STRING\",\"description\":\"Playlist name\"}},\"required\":[\"name\"]}";

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation) {
        GeminiVoice.CommandCallback commandCallback = GeminiVoice.INSTANCE.getCommandCallback();
        // No callback means the app side has not registered with GeminiVoice, so nothing can be
        // created.
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        Object objG = map.get("name");
        // The value is stringified whatever its type. A blank or empty name is not rejected here
        // and is passed to the callback as is.
        String string = objG != null ? objG.toString() : null;
        if (string == null) {
            return new ToolExecutionResult.Error("Missing name");
        }
        try {
            String strCreatePlaylist = commandCallback.createPlaylist(string);
            // A null reply is treated as a failed creation. Otherwise the callback's text is
            // returned under "result" for the model to confirm.
            return strCreatePlaylist != null ? new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", strCreatePlaylist))) : new ToolExecutionResult.Error("Failed to create playlist");
        } catch (Exception e) {
            // Callback exceptions are caught and become an Error carrying the exception message.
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
