/*
 * Voice-assistant tool "now_playing". It takes no arguments and returns the app command callback's
 * current-track map as the success payload. It fails when no callback is registered or when the
 * map is null. Metadata getters return constants, and the description insists the model quote the
 * returned title and artist exactly.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class NowPlayingTool implements NativeTool {
    private final String defaultBehavior = "NON_BLOCKING";
    private final String defaultScheduling = "WHEN_IDLE";
    private final String description = "Get info about the currently playing song. Returns exact title, artist, position, duration, liked status. CRITICAL: the returned title and artist are the ONLY truth — quote them verbatim. NEVER substitute, shorten, or guess song names from memory.";
    private final String name = "now_playing";
    private final String parametersJsonSchema = "{}";

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation) {
        GeminiVoice.CommandCallback commandCallback = GeminiVoice.INSTANCE.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        // The map's keys and values come entirely from the callback. This method adds, renames and
        // formats nothing.
        Map<String, String> nowPlaying = commandCallback.getNowPlaying();
        // A null map is the only "nothing is playing" signal. An empty but non-null map still
        // counts as success. Exceptions from getNowPlaying are not caught.
        return nowPlaying != null ? new ToolExecutionResult.Success(nowPlaying) : new ToolExecutionResult.Error("Nothing is playing");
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
