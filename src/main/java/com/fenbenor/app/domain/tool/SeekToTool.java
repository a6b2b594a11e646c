/*
 * Exposes a "seek_to" tool that moves playback in the current song to a given second through the
 * app's command callback. execute requires a registered callback, turns the "seconds" argument
 * into an int from either a Number or its text form, asks the callback to seek, and formats a
 * minutes:seconds confirmation. Each failure returns an Error naming its cause: no callback,
 * unusable seconds, or a seek the player refused.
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
import kotlin.text.StringsKt;
import kotlin.coroutines.Continuation;

public final class SeekToTool implements NativeTool {

    @NotNull
    private final String name = "seek_to";

    @NotNull
    private final String description = "Seek to a position (in seconds) in the current song. After calling: briefly confirm with position (e.g. 'Perėjau į 0:30').";

    @NotNull
    private final String parametersJsonSchema =
            "{\"type\":\"OBJECT\",\"properties\":{\"seconds\":{\"type\":\"NUMBER\",\"description\":\"Position in seconds\"}},\"required\":[\"seconds\"]}";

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

        Object secondsValue = params.get("seconds");
        // A Number is truncated by intValue, so 90.7 becomes 90. Its text form "90.7" would not
        // parse through toIntOrNull below.
        Number parsedNumber = secondsValue instanceof Number ? (Number) secondsValue : null;
        Integer seconds = parsedNumber != null ? parsedNumber.intValue() : null;
        if (seconds == null) {
            // A value that is not a Number goes through StringsKt.toIntOrNull in its text form. A null from that
            // gives "Missing seconds".
            Object secondsText = params.get("seconds");
            if (secondsText != null) {
                String rawSeconds = secondsText.toString();
                if (rawSeconds != null) {
                    // Plain digits such as "45" parse. Text like "45s", " 45" or "1:30" gives null
                    // and ends in "Missing seconds".
                    seconds = StringsKt.toIntOrNull(rawSeconds);
                }
            }

            if (seconds == null) {
                return new ToolExecutionResult.Error("Missing seconds");
            }
        }

        // The value goes to seekTo as is; no range check against the song length is done here.
        boolean success = commandCallback.seekTo(seconds);
        if (!success) {
            return new ToolExecutionResult.Error("Player not ready");
        }

        // Built only after a successful seek. For example, 125 seconds gives 125 / 60 = 2 and 125
        // % 60 = 5, padded by %02d to "Seeked to 2:05".
        String result = "Seeked to "
                + seconds / 60
                + ":"
                + String.format("%02d", seconds % 60);
        return new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", result)));
    }
}
