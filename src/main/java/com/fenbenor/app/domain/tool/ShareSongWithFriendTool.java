/*
 * Exposes a "share_song_with_friend" tool with two modes, chosen by whether friend_name is
 * present. Without it, the callback is called with null, which the description ties to returning
 * the friend list. With it, the current song is sent to that friend. execute checks only for a
 * registered callback, forwards the name and wraps the reply: null becomes "Failed", and an
 * exception becomes "Failed: " plus its message.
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

public final class ShareSongWithFriendTool implements NativeTool {

    @NotNull
    private final String name = "share_song_with_friend";

    @NotNull
    private final String description =
            "Share the currently playing song with a friend. "
                    + "If friend_name not provided: returns friend list — ask the user which friend. "
                    + "If provided: sends to that friend. After calling: briefly confirm from 'result' field.";

    /**
     * friend_name is optional, so the schema has no required list and execute never reports a
     * missing parameter.
     */
    @NotNull
    private final String parametersJsonSchema =
            "{\"type\":\"OBJECT\",\"properties\":{\"friend_name\":{\"type\":\"STRING\",\"description\":\"Friend nickname to send to. Omit to get friend list.\"}}}";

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

        Object friendNameValue = params.get("friend_name");
        // A missing or null argument is passed on as null, which selects the list mode. Any other
        // value, including an empty string, is passed as its toString text and is not turned into
        // null.
        String friendName = friendNameValue != null ? friendNameValue.toString() : null;
        try {
            // Both modes go through this one call, so the same null and exception handling covers
            // the list request and the actual send.
            String shareResult = commandCallback.shareSongWithFriend(friendName);
            result = shareResult == null
                    ? new ToolExecutionResult.Error("Failed")
                    : new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", shareResult)));
        } catch (Exception e) {
            result = new ToolExecutionResult.Error(StringUtils.concat("Failed: ", e.getMessage()));
        }

        return result;
    }
}
