/*
 * Implements the "play_from_trash" tool, which queues songs from the trash bin through the command
 * callback, optionally shuffled. It declares a NON_BLOCKING default behavior, and its schema uses
 * lowercase type names with an empty required list. execute returns the callback's queue
 * description as a Success under "result". It returns an Error when no callback is registered or
 * when the callback returns null.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Pair;
import kotlin.coroutines.Continuation;

public final class PlayFromTrashTool implements NativeTool {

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

    private final String name = "play_from_trash";
    private final String description = "Play songs from the trash bin as a queue. After calling: briefly confirm with count.";
    private final String parametersJsonSchema = "{\"type\":\"object\",\"properties\":{\"shuffle\":{\"type\":\"boolean\",\"description\":\"Shuffle the queue\"}},\"required\":[]}";
    private final String defaultBehavior = "NON_BLOCKING";
    private final String defaultScheduling = "WHEN_IDLE";

    @Override
    public Object execute(Map<String, ?> args, Context context, CoroutineScope scope, Continuation continuation) {
        GeminiVoice.CommandCallback cb = GeminiVoice.INSTANCE.getCommandCallback();
        if (cb == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        Object rawShuffle = args.get("shuffle");
        // Only an actual Boolean counts here, so a string such as "true" is not parsed and shuffle
        // falls back to false, the same as a missing key.
        Boolean shuffle = rawShuffle instanceof Boolean ? (Boolean) rawShuffle : null;
        String queueInfo = cb.playFromTrash(shuffle != null ? shuffle.booleanValue() : false);
        // A null queue description is reported as an empty trash bin.
        if (queueInfo == null) {
            return new ToolExecutionResult.Error("Trash is empty");
        }
        return new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("result", queueInfo)));
    }
}
