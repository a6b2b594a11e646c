/*
 * Exposes a parameterless "resume" tool. Its getters supply a name, description text, an empty
 * JSON schema and "INTERRUPT" scheduling, and execute forwards the request to the app's command
 * callback. The result is an Error when no callback is registered or when the callback reports
 * failure; otherwise it is a Success map with a single "result" entry.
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

public final class ResumeTool implements NativeTool {

    @NotNull
    private final String name = "resume";

    @NotNull
    private final String description = "Resume playback. After calling: briefly confirm (e.g. 'Tęsiu', 'Resumed').";

    @NotNull
    private final String parametersJsonSchema = "{}";

    @NotNull
    private final String defaultScheduling = "INTERRUPT";

    /**
     * Never assigned in this class, so getDefaultBehavior returns null, unlike the chat and share
     * tools, which set a fixed behaviour string.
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
        // The callback is fetched on every call rather than cached, so a tool created before the
        // app registers a callback works once one is set.
        GeminiVoice.CommandCallback commandCallback = app.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }

        // A false return becomes the "Player not ready" error, and true yields the map
        // {result=Resumed}.
        boolean resumed = commandCallback.resume();
        return resumed
                ? new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", "Resumed")))
                : new ToolExecutionResult.Error("Player not ready");
    }
}
