/*
 * Voice-assistant tool "get_queue". It takes no arguments, reads the upcoming-track list from the
 * app command callback in GeminiVoice, and returns it as one newline-separated string. An empty
 * list is reported as an error. Metadata getters return constants.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.List;
import java.util.Map;

import unnamed.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import unnamed.MapUtils;
import kotlin.Pair;

public final class GetQueueTool implements NativeTool {
    private final String defaultBehavior = "NON_BLOCKING";
    private final String defaultScheduling = "WHEN_IDLE";
    private final String description = "Get the next up to 5 songs in the playback queue. Returns exact titles and artists as a string. Quote titles verbatim — never invent or shorten.";
    private final String name = "get_queue";
    private final String parametersJsonSchema = "{}";

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation) {
        GeminiVoice.CommandCallback commandCallback = GeminiVoice.INSTANCE.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        // This method does not cap the number of entries. It uses whatever list the callback
        // returns. There is no try/catch here, so an exception from getQueue propagates to the
        // caller.
        List<String> queue = commandCallback.getQueue();
        // Entries are joined one per line under the key "queue". ["A – X", "B – Y"] becomes "A –
        // X\nB – Y".
        return queue.isEmpty() ? new ToolExecutionResult.Error("Queue is empty") : new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("queue", CollectionsKt.joinToString(queue, "\n", null, null, null, 62))));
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
