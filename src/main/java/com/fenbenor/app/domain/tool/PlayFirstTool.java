/*
 * Implements the parameterless "play_first" tool, which asks the command callback to play the
 * first entry of the list currently on screen. execute looks up the callback, calls playFirst, and
 * returns the title it reports as a Success under "result". It returns an Error when there is no
 * callback or when the title is null.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Pair;
import kotlin.coroutines.Continuation;

public final class PlayFirstTool implements NativeTool {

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

    private final String name = "play_first";
    private final String description = "Play the first song from the current displayed list (search results OR current tab). CALL THIS when the user says 'paleisk pirmą', 'play first', 'play the first one', 'the first one' — equivalent to play_nth(1). After calling: briefly confirm with the exact title from the 'result' field (e.g. 'Paleidau: X'). Never invent the title.";
    private final String parametersJsonSchema = "{}";
    /**
     * Never assigned, so getDefaultBehavior returns null.
     */
    private String defaultBehavior;
    private final String defaultScheduling = "WHEN_IDLE";

    @Override
    public Object execute(Map<String, ?> args, Context context, CoroutineScope scope, Continuation continuation) {
        GeminiVoice.CommandCallback cb = GeminiVoice.INSTANCE.getCommandCallback();
        if (cb == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        // The title is passed back verbatim so the confirmation the description asks for can quote
        // it exactly, and null means there was nothing to play.
        String title = cb.playFirst();
        if (title == null) {
            return new ToolExecutionResult.Error("Nothing to play");
        }
        return new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("result", title)));
    }
}
