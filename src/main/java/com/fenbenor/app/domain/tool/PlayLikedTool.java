/*
 * Implements the "play_liked" tool, which starts playback of liked songs through the command
 * callback with an optional shuffle flag. execute resolves the flag, calls playLikedSongs, and
 * returns the label it reports as a Success under the "result" key. A null label becomes a "No
 * liked songs" Error. A missing callback short-circuits to an Error before the arguments are read.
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

public final class PlayLikedTool implements NativeTool {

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

    private final String name = "play_liked";
    private final String description = "Play liked/favorite songs. After calling: briefly confirm with count from 'result' field (e.g. 'Paleidau pamėgtas').  Never invent song titles.";
    private final String parametersJsonSchema = "{\"type\":\"OBJECT\",\"properties\":{\"shuffle\":{\"type\":\"BOOLEAN\",\"description\":\"Shuffle playback order\"}}}";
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
        // A Boolean argument is taken directly, and anything else, such as a string sent for a
        // BOOLEAN field, is tried as text below.
        Boolean shuffleObj = rawShuffle instanceof Boolean ? (Boolean) rawShuffle : null;
        boolean shuffle;
        if (shuffleObj != null) {
            shuffle = shuffleObj.booleanValue();
        } else {
            // Fall back to parsing a textual value
            Object rawShuffleText = args.get("shuffle");
            // Strict parsing accepts only "true" or "false" exactly, so "True", "1" or an absent
            // key all leave shuffle at false.
            Boolean parsed = rawShuffleText != null ? StringsKt.toBooleanStrictOrNull(rawShuffleText.toString()) : null;
            shuffle = parsed != null ? parsed.booleanValue() : false;
        }
        String label = cb.playLikedSongs(shuffle);
        // A null label means the callback had no liked songs to queue.
        if (label == null) {
            return new ToolExecutionResult.Error("No liked songs");
        }
        return new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("result", label)));
    }
}
