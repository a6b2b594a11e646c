/*
 * Implements the "play_nth" tool, which plays the Nth entry of the list currently on screen
 * through the command callback; its description treats that index as 1-based. execute turns the
 * "number" argument into an int, passes it to playNth, and returns the reported title as a Success
 * under "result". A null title becomes a "No such result" Error. The schema marks number as
 * required, but execute still falls back to 1 when the number is absent or cannot be parsed.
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

public final class PlayNthTool implements NativeTool {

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

    private final String name = "play_nth";
    private final String description = "Play the Nth song (1-based) from the current displayed list (search results OR current tab). CALL THIS IMMEDIATELY whenever the user picks a song by number or ordinal — including the first. Lithuanian: pirmą=1, antrą=2, trečią=3, ketvirtą=4, penktą=5, šeštą=6, septintą=7, aštuntą=8, devintą=9, dešimtą=10. English: first=1, second=2, third=3, fourth=4, fifth=5, sixth=6, seventh=7, eighth=8, ninth=9, tenth=10. Examples that MUST trigger play_nth: 'paleisk pirmą', 'paleisk antrą', 'trečią paleisk', 'play 2', 'the third one', 'fifth'. After calling: briefly confirm with the exact title from the 'result' field. Never invent the title.";
    private final String parametersJsonSchema = "{\"type\":\"OBJECT\",\"properties\":{\"number\":{\"type\":\"NUMBER\",\"description\":\"Result number to play\"}},\"required\":[\"number\"]}";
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
        Object rawNumber = args.get("number");
        // Any Number subtype is accepted, and intValue truncates toward zero, so 2.0 gives 2 and
        // 2.9 also gives 2.
        Number numberObj = rawNumber instanceof Number ? (Number) rawNumber : null;
        int number;
        if (numberObj != null) {
            number = numberObj.intValue();
        } else {
            Object rawNumberText = args.get("number");
            // A value that is not a Number is parsed from its string form with toIntOrNull. "3"
            // gives 3, but "3.0" or "three" give null, which, like a missing key, selects 1, the
            // first entry.
            Integer parsed = rawNumberText != null ? StringsKt.toIntOrNull(rawNumberText.toString()) : null;
            number = parsed != null ? parsed : 1;
        }
        // The index is passed on unchanged with no bounds applied here, so values such as 0 or 99
        // reach playNth as they are.
        String title = cb.playNth(number);
        if (title == null) {
            // A null title from playNth is reported as there being no result at that position.
            return new ToolExecutionResult.Error("No such result");
        }
        return new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("result", title)));
    }
}
