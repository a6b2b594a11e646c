/*
 * Exposes a "scroll_list" tool that moves the current song list up or down through the app's
 * command callback. execute first checks that a callback is registered, then normalises the
 * direction argument, defaulting to "down", and passes it on. If the callback returns text, the
 * result is a Success carrying that text under "result"; if it returns null, the result is a
 * "Cannot scroll" Error.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.MapUtils;
import kotlin.Pair;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;

public final class ScrollListTool implements NativeTool {

    @NotNull
    private final String name = "scroll_list";

    @NotNull
    private final String description = "Scroll the current song list up or down (direction: 'up' or 'down'). After calling: briefly confirm the direction and position from 'result' field.";

    /**
     * Declares direction as required, but execute does not depend on that: a missing or null value
     * still scrolls down.
     */
    @NotNull
    private final String parametersJsonSchema =
            "{\"type\":\"OBJECT\",\"properties\":{\"direction\":{\"type\":\"STRING\",\"description\":\"up or down\"}},\"required\":[\"direction\"]}";

    @NotNull
    private final String defaultScheduling = "INTERRUPT";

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

        // Any value type is accepted through toString and lower-cased with Locale.ROOT, so "DOWN"
        // becomes "down" whatever the device locale. Words other than up or down are passed on
        // unchanged.
        Object directionValue = params.get("direction");
        String direction = "down";
        if (directionValue != null) {
            String directionText = directionValue.toString();
            if (directionText != null) {
                direction = directionText.toLowerCase(Locale.ROOT);
            }
        }

        // A null return is the only failure signal checked here. Non-null text is forwarded
        // verbatim as the result.
        String result = commandCallback.scrollList(direction);
        if (result == null) {
            return new ToolExecutionResult.Error("Cannot scroll");
        }

        return new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", result)));
    }
}
