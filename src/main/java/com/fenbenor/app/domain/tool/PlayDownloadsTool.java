/*
 * Implements the "play_downloads" tool, which asks the command callback to start playback of
 * downloaded songs with an optional shuffle flag. execute resolves the flag from the argument map,
 * calls playDownloads, and returns the label it gets back. A non-null label becomes a Success
 * under the "result" key and a null label becomes an Error. With no callback registered it returns
 * an Error before reading any arguments.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import kotlin.Pair;
import kotlin.coroutines.Continuation;

public final class PlayDownloadsTool implements NativeTool {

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

    private final String name = "play_downloads";
    private final String description = "Play downloaded (offline) songs. After calling: briefly confirm with count. Never invent titles.";
    private final String parametersJsonSchema = "{\"type\":\"OBJECT\",\"properties\":{\"shuffle\":{\"type\":\"BOOLEAN\",\"description\":\"Shuffle playback order\"}}}";
    /**
     * Never assigned, so getDefaultBehavior returns null here.
     */
    private String defaultBehavior;
    private final String defaultScheduling = "WHEN_IDLE";

    @Override
    public Object execute(Map<String, ?> args, Context context, CoroutineScope scope, Continuation continuation) {
        GeminiVoice.CommandCallback cb = GeminiVoice.INSTANCE.getCommandCallback();
        if (cb == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        Object rawShuffle = args.get("shuffle");
        // A real Boolean is used as is, and any other value, including a string, falls through to
        // the textual parse below.
        Boolean shuffleObj = rawShuffle instanceof Boolean ? (Boolean) rawShuffle : null;
        boolean shuffle;
        if (shuffleObj != null) {
            shuffle = shuffleObj.booleanValue();
        } else {
            // Fall back to parsing a textual value
            Object rawShuffleText = args.get("shuffle");
            // toBooleanStrictOrNull accepts only the exact strings "true" and "false", so "TRUE"
            // or "yes" give null and shuffle ends up false, as it does when the key is missing.
            Boolean parsed = rawShuffleText != null ? StringsKt.toBooleanStrictOrNull(rawShuffleText.toString()) : null;
            shuffle = parsed != null ? parsed.booleanValue() : false;
        }
        String label = cb.playDownloads(shuffle);
        // A null label from the callback is reported as there being no downloaded songs.
        if (label == null) {
            return new ToolExecutionResult.Error("No downloaded songs");
        }
        return new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("result", label)));
    }
}
