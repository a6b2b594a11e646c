/*
 * Implements the "play_recommendations" tool, which plays the personalized recommendation list
 * through the command callback. Unlike the other playback tools, it shuffles unless told not to.
 * execute resolves the shuffle flag and calls playRecommendations inside a try block. A null
 * result becomes a "No recommendations available" Error, a thrown exception becomes a "Failed: "
 * Error, and any other result is returned under "result".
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
import unnamed.vZ;

public final class PlayRecommendationsTool implements NativeTool {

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

    private final String name = "play_recommendations";
    private final String description = "Play songs from the personalized recommendations (Tau tab). After calling: briefly confirm with count. Never invent titles.";
    private final String parametersJsonSchema = "{\"type\":\"OBJECT\",\"properties\":{\"shuffle\":{\"type\":\"BOOLEAN\",\"description\":\"Shuffle order, default true\"}}}";
    /**
     * Never assigned, so getDefaultBehavior returns null for this tool.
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
        // A Boolean argument is used directly, and anything else, including a string, goes through
        // the textual parse below.
        Boolean shuffleObj = rawShuffle instanceof Boolean ? (Boolean) rawShuffle : null;
        boolean shuffle;
        if (shuffleObj != null) {
            shuffle = shuffleObj.booleanValue();
        } else {
            // Fall back to parsing a textual value; shuffle by default
            Object rawShuffleText = args.get("shuffle");
            Boolean parsed = rawShuffleText != null ? StringsKt.toBooleanStrictOrNull(rawShuffleText.toString()) : null;
            // The default is true, matching the schema's "default true". Only a Boolean false or
            // the exact string "false" turns shuffle off, while a missing key or "no" keeps it on.
            shuffle = parsed != null ? parsed.booleanValue() : true;
        }
        // Exceptions from the callback are caught so the tool answers with an Error instead of
        // throwing into the caller.
        try {
            String result = cb.playRecommendations(shuffle);
            if (result == null) {
                return new ToolExecutionResult.Error("No recommendations available");
            }
            return new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("result", result)));
        } catch (Exception e) {
            return new ToolExecutionResult.Error(vZ.v("Failed: ", e.getMessage()));
        }
    }
}
