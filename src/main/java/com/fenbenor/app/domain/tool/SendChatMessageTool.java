/*
 * Exposes a "send_chat_message" tool that posts text to the community chat through the app's
 * command callback. execute checks for a callback, then for a message argument, and passes the
 * message's string form to sendChatMessage. A null reply becomes "Failed to send", a thrown
 * exception becomes "Send failed: " plus its message, and any other reply is returned under
 * "result". Unlike the playback tools, it reports a fixed "NON_BLOCKING" behaviour and "WHEN_IDLE"
 * scheduling.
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
import unnamed.StringUtils;
import kotlin.coroutines.Continuation;

public final class SendChatMessageTool implements NativeTool {

    @NotNull
    private final String name = "send_chat_message";

    @NotNull
    private final String description =
            "Send a message to the community chat room. The user must confirm the message content before sending. "
                    + "After calling: briefly confirm 'Žinutė išsiųsta' / 'Message sent'.";

    @NotNull
    private final String parametersJsonSchema =
            "{\"type\":\"OBJECT\",\"properties\":{\"message\":{\"type\":\"STRING\",\"description\":\"Message text to send\"}},\"required\":[\"message\"]}";

    /**
     * Returned by getDefaultBehavior, so this tool reports "NON_BLOCKING" rather than the null
     * returned by tools that leave the field unset.
     */
    @NotNull
    private final String defaultBehavior = "NON_BLOCKING";

    @NotNull
    private final String defaultScheduling = "WHEN_IDLE";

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
    @NotNull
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
        ToolExecutionResult result;
        GeminiVoice app = GeminiVoice.INSTANCE;
        GeminiVoice.CommandCallback commandCallback = app.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }

        // The order of checks sets the error: with no callback the reply is "App not connected"
        // even if the message is also missing. An empty string passes this check and is sent.
        Object messageValue = params.get("message");
        String message;
        if (messageValue == null || (message = messageValue.toString()) == null) {
            return new ToolExecutionResult.Error("Missing message");
        }

        try {
            // A null reply counts as failure without an exception. Non-null text is passed on
            // verbatim as the result.
            String sendResult = commandCallback.sendChatMessage(message);
            result = sendResult == null
                    ? new ToolExecutionResult.Error("Failed to send")
                    : new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", sendResult)));
        } catch (Exception e) {
            result = new ToolExecutionResult.Error(StringUtils.concat("Send failed: ", e.getMessage()));
        }

        return result;
    }
}
