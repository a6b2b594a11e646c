/*
 * Voice-assistant tool "like_song". It takes no arguments and asks the app command callback from
 * GeminiVoice to like the current track. It returns the callback's text, or an error when
 * disconnected or when the reply is null. Its scheduling is "INTERRUPT", where the query tools use
 * "WHEN_IDLE", and its behavior string is null.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import unnamed.MapUtils;
import kotlin.Pair;

public final class LikeSongTool implements NativeTool {
    // never assigned, so getDefaultBehavior() returns null for this tool
    private String defaultBehavior;
    private final String defaultScheduling = "INTERRUPT";
    private final String description = "Like/favorite the currently playing song. After calling: briefly confirm (e.g. 'Pažymėjau', 'Liked').";
    private final String name = "like_song";
    /**
     * The empty schema means the model sends no arguments, and the argument map is ignored.
     */
    private final String parametersJsonSchema = "{}";

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation) {
        GeminiVoice.CommandCallback commandCallback = GeminiVoice.INSTANCE.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        // Unlike the playlist and download tools, there is no try/catch, so an exception from
        // likeSong propagates to the caller.
        String strLikeSong = commandCallback.likeSong();
        // A non-null reply is returned under "result". A null reply becomes the generic "Failed"
        // error.
        return strLikeSong != null ? new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", strLikeSong))) : new ToolExecutionResult.Error("Failed");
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
