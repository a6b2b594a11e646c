package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import unnamed.MapUtils;
import kotlin.Pair;

/**
 * Voice-assistant tool "next". It takes no arguments, asks the app command callback from
 * GeminiVoice to skip forward, and turns the boolean reply into a success or error result.
 * Scheduling is "INTERRUPT", and the behavior string is null.
 */
public final class NextTool implements NativeTool {
    // never assigned, so getDefaultBehavior() returns null for this tool
    private String defaultBehavior;
    private final String defaultScheduling = "INTERRUPT";
    private final String description = "Skip to next track. After calling: briefly confirm (e.g. 'Kitas takelis', 'Next track').";
    private final String name = "next";
    /**
     * No parameters are declared, and execute does not read the argument map.
     */
    private final String parametersJsonSchema = "{}";

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation) {
        GeminiVoice.CommandCallback commandCallback = GeminiVoice.INSTANCE.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        // The callback only reports true or false. On true the result text is the fixed "Next
        // track". On false the error is "Player not ready". Nothing is caught, so an exception
        // from next() reaches the caller.
        return commandCallback.next() ? new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", "Next track"))) : new ToolExecutionResult.Error("Player not ready");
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
