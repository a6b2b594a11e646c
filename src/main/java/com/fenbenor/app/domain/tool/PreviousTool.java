/*
 * Exposes a parameterless "previous" tool whose getters report a fixed name, description, empty
 * schema and INTERRUPT scheduling, while execute forwards the request to the command callback held
 * by GeminiVoice.INSTANCE. It returns an Error when no callback is registered or when previous()
 * reports false. Otherwise it returns a Success whose map carries "result" → "Previous track".
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Pair;
import kotlin.coroutines.Continuation;

public final class PreviousTool implements NativeTool {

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

    private final String name = "previous";
    private final String description = "Go to previous track. After calling: briefly confirm (e.g. 'Ankstesnis', 'Previous').";
    private final String parametersJsonSchema = "{}";
    /**
     * Never assigned, so getDefaultBehavior returns null here.
     */
    private String defaultBehavior;
    private final String defaultScheduling = "INTERRUPT";

    @Override
    public Object execute(Map<String, ?> args, Context context, CoroutineScope scope, Continuation continuation) {
        // The callback is fetched on every call, so registration changes after construction take
        // effect on the next call.
        GeminiVoice.CommandCallback cb = GeminiVoice.INSTANCE.getCommandCallback();
        if (cb == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        // previous() reports success as a boolean, and false is surfaced as the player not being
        // ready.
        boolean ok = cb.previous();
        return ok
                ? new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("result", "Previous track")))
                : new ToolExecutionResult.Error("Player not ready");
    }
}
