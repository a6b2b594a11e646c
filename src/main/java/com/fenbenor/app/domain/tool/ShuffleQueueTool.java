/*
 * Exposes a parameterless "shuffle_queue" tool that shuffles the playback queue through the app's
 * command callback and relays its text reply. execute returns "App not connected" when no callback
 * is registered and treats a null reply from shuffleQueue as an empty queue. Any other reply
 * becomes the Success "result" value.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.MapUtils;
import kotlin.Pair;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;

public final class ShuffleQueueTool implements NativeTool {

    @NotNull
    private final String name = "shuffle_queue";

    @NotNull
    private final String description = "Shuffle the current playback queue. After calling: briefly confirm (e.g. 'Sumaišiau').";

    @NotNull
    private final String parametersJsonSchema = "{}";

    @NotNull
    private final String defaultScheduling = "INTERRUPT";

    /**
     * Left unassigned, so getDefaultBehavior returns null for this tool.
     */
    @Nullable
    private String defaultBehavior;

    @Override
    @NotNull
    public String getName() {
        return this.name;
    }

    @Override
    @NotNull
    public String getDescription() {
        return this.description;
    }

    @Override
    @NotNull
    public String getParametersJsonSchema() {
        return this.parametersJsonSchema;
    }

    @Override
    @Nullable
    public String getDefaultBehavior() {
        return this.defaultBehavior;
    }

    @Override
    @NotNull
    public String getDefaultScheduling() {
        return this.defaultScheduling;
    }

    @Override
    @Nullable
    public Object execute(
            @NotNull Map<String, ? extends Object> params,
            @NotNull Context context,
            @NotNull CoroutineScope toolScope,
            @NotNull Continuation $completion
    ) {
        GeminiVoice app = GeminiVoice.INSTANCE;
        GeminiVoice.CommandCallback commandCallback = app.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }

        // There is no try/catch here, unlike the chat, share and search tools, so an exception
        // from shuffleQueue propagates to the caller of execute.
        String result = commandCallback.shuffleQueue();
        // A null reply is always reported as "Queue is empty", whatever reason the callback had
        // for returning null.
        return result == null
                ? new ToolExecutionResult.Error("Queue is empty")
                : new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", result)));
    }
}
