/*
 * Voice-assistant tool "get_storage_info". It takes no arguments and returns the app command
 * callback's storage map as the success payload. It fails only when no callback is registered. The
 * getters return fixed metadata for the model.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class GetStorageInfoTool implements NativeTool {
    private final String defaultBehavior = "NON_BLOCKING";
    private final String defaultScheduling = "WHEN_IDLE";
    private final String description = "Get download storage usage info. Returns exact 'used', 'limit', 'files' fields — quote them verbatim in the confirmation (e.g. 'Naudoju 108 MB iš 5120 MB, 1 failas').";
    private final String name = "get_storage_info";
    /**
     * No parameters are declared, and the argument map is not read.
     */
    private final String parametersJsonSchema = "{}";

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation) {
        GeminiVoice.CommandCallback commandCallback = GeminiVoice.INSTANCE.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        // The callback's map is returned without inspection, so the field names and values the
        // model quotes are exactly those the callback supplies. Exceptions are not caught here.
        return new ToolExecutionResult.Success(commandCallback.getStorageInfo());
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
