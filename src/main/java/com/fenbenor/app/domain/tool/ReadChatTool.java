/*
 * Implements the "read_chat" tool, which fetches the latest community chat messages through the
 * command callback and returns them as one newline-joined string. execute resolves a message
 * count, defaulting to 5, calls readChat, and wraps the result. An empty list becomes a Success
 * carrying "Chat is empty" under "result", while real messages go under a separate "messages" key.
 * Any exception raised while reading or joining the list is returned as a "Failed: " Error.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import kotlin.Pair;
import kotlin.coroutines.Continuation;
import unnamed.vZ;

public final class ReadChatTool implements NativeTool {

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

    private final String name = "read_chat";
    private final String description = "Read the latest messages from the community chat room. Default count=5. Returns exact message text — quote verbatim (with nicknames), do not paraphrase.";
    private final String parametersJsonSchema = "{\"type\":\"OBJECT\",\"properties\":{\"count\":{\"type\":\"NUMBER\",\"description\":\"Number of messages to read, default 5\"}}}";
    /**
     * Declares NON_BLOCKING rather than leaving the behavior null, as PlayFromTrashTool also does.
     */
    private final String defaultBehavior = "NON_BLOCKING";
    private final String defaultScheduling = "WHEN_IDLE";

    @Override
    public Object execute(Map<String, ?> args, Context context, CoroutineScope scope, Continuation continuation) {
        GeminiVoice.CommandCallback cb = GeminiVoice.INSTANCE.getCommandCallback();
        if (cb == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        Object rawCount = args.get("count");
        Number countObj = rawCount instanceof Number ? (Number) rawCount : null;
        int count;
        if (countObj != null) {
            // A Number is truncated by intValue, so 3.0 and 3.7 both ask for 3 messages.
            count = countObj.intValue();
        } else {
            Object rawCountText = args.get("count");
            Integer parsed = rawCountText != null ? StringsKt.toIntOrNull(rawCountText.toString()) : null;
            // A text value is parsed with toIntOrNull, so "10" gives 10, while "ten" or a missing
            // key gives the default 5. No bounds are applied, so 0 or a negative count reaches
            // readChat unchanged.
            count = parsed != null ? parsed.intValue() : 5;
        }
        try {
            List<String> messages = cb.readChat(count);
            // An empty list is still a Success, only with a fixed notice under "result" rather
            // than under "messages".
            if (messages.isEmpty()) {
                return new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("result", "Chat is empty")));
            }
            // joinToString uses a "\n" separator with an empty prefix and postfix, and its -1
            // limit means no truncation, so the "..." marker is never applied. For example, ["a:
            // hi", "b: yo"] becomes "a: hi\nb: yo".
            return new ToolExecutionResult.Success(MapsKt.mapOf(new Pair("messages",
                    CollectionsKt.joinToString(messages, "\n", "", "", -1, "...", null))));
        } catch (Exception e) {
            return new ToolExecutionResult.Error(vZ.v("Failed: ", e.getMessage()));
        }
    }
}
