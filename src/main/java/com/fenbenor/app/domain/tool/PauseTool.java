/*
 * Exposes a parameterless "pause" tool whose getters report a fixed name, description, empty
 * schema and INTERRUPT scheduling, while execute forwards the request to the command callback held
 * by GeminiVoice.INSTANCE. Execution returns a ToolExecutionResult directly. It is an Error when
 * no callback is registered or the callback reports failure, and otherwise a Success whose map
 * carries "result" → "Paused".
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Pair;
import kotlin.coroutines.Continuation;

public final class PauseTool implements NativeTool {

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

    private final String name = "pause";
    private final String description = "Pause current playback. After calling: briefly confirm in the user's language (e.g. 'Sustabdžiau', 'Paused').";
    private final String parametersJsonSchema = "{}";
    /**
     * Never assigned, so getDefaultBehavior returns null for this tool.
     */
    private String defaultBehavior;
    private final String defaultScheduling = "INTERRUPT";

    @Override
    public Object execute(Map<String, ?> args, Context context, CoroutineScope scope, Continuation continuation) {
        // The callback is looked up on every call rather than cached, so one registered or cleared
        // after construction is seen on the next call.
        GeminiVoice.CommandCallback cb = GeminiVoice.INSTANCE.getCommandCallback();
        if (cb == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        // pause() reports success as a boolean, and false is surfaced to the caller as the player
        // not being ready.
        boolean ok = cb.pause();
        return ok
                ? new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("result", "Paused")))
                : new ToolExecutionResult.Error("Player not ready");
    }
}
