/*
 * Voice-assistant tool "get_trash_info". It takes no arguments and returns the trash-bin map from
 * the app command callback in GeminiVoice unchanged as the success payload. It fails only when no
 * callback is registered. Metadata getters return constants.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class GetTrashInfoTool implements NativeTool {
    private final String defaultBehavior = "NON_BLOCKING";
    private final String defaultScheduling = "WHEN_IDLE";
    private final String description = "Get info about the playlist trash bin. Returns exact song count and list — quote titles verbatim.";
    private final String name = "get_trash_info";
    private final String parametersJsonSchema = "{}";

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation) {
        GeminiVoice.CommandCallback commandCallback = GeminiVoice.INSTANCE.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        // The map is passed through as is, so the count and titles the model reads come directly
        // from the callback. A throwing callback propagates to the caller because nothing is
        // caught.
        return new ToolExecutionResult.Success(commandCallback.getTrashInfo());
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
