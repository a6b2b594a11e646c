/*
 * Voice-assistant tool "open_tab". It reads a required tab name, asks the app command callback
 * from GeminiVoice to open that section, and reports success or an error listing the allowed tabs.
 * Scheduling is "INTERRUPT", and the behavior string is null. The allowed-tab list appears in the
 * description, the schema and the error text, so adding a tab means updating all three.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import unnamed.MapUtils;
import kotlin.Pair;
import unnamed.StringUtils;

public final class OpenTabTool implements NativeTool {
    // never assigned, so getDefaultBehavior() returns null for this tool
    private String defaultBehavior;
    private final String defaultScheduling = "INTERRUPT";
    private final String description = "Open an app section/tab. Allowed tabs: liked, search, recommendations, podvlog, playlists, trash, friends, downloads.";
    private final String name = "open_tab";
    private final String parametersJsonSchema = "{\"type\":\"OBJECT\",\"properties\":{\"tab\":{\"type\":\"STRING\",\"description\":\"Tab name. One of: liked, search, recommendations, podvlog, playlists, trash, friends, downloads\"}},\"required\":[\"tab\"]}";

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation) {
        GeminiVoice.CommandCallback commandCallback = GeminiVoice.INSTANCE.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        Object objG = map.get("tab");
        // The value is stringified as is. Case and whitespace are not normalised here, so whether
        // "Liked" matches "liked" depends on the callback.
        String string = objG != null ? objG.toString() : null;
        if (string == null) {
            return new ToolExecutionResult.Error("Missing tab parameter");
        }
        // Only the callback decides whether the name is valid. For tab "liked", success yields
        // "Opened tab: liked". A false reply yields an error that quotes the given name and lists
        // the eight accepted names.
        return commandCallback.openTab(string) ? new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", "Opened tab: ".concat(string)))) : new ToolExecutionResult.Error(StringUtils.surround("Unknown tab: '", string, "'. Use one of: liked, search, recommendations, podvlog, playlists, trash, friends, downloads"));
    }

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public String getDefaultBehavior() {
        return this.defaultBehavior;
    }

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public String getDefaultScheduling() {
        return this.defaultScheduling;
    }

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public String getDescription() {
        return this.description;
    }

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public String getName() {
        return this.name;
    }

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public String getParametersJsonSchema() {
        return this.parametersJsonSchema;
    }
}
