/*
 * Voice-assistant tool "download_current". It takes no arguments and asks the app command callback
 * from GeminiVoice to download the current track. It returns a success carrying the callback's
 * text, or an error when the app is disconnected, nothing is playing, or the callback throws. The
 * getters return constant metadata.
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

public final class DownloadCurrentTool implements NativeTool {
    private final String defaultBehavior = "NON_BLOCKING";
    private final String defaultScheduling = "WHEN_IDLE";
    private final String description = "Download the currently playing song for offline listening. Returns immediately (download runs in background). After calling: briefly confirm 'Pradėjau atsisiųsti' / 'Download started'.";
    private final String name = "download_current";
    /**
     * The empty schema declares no parameters, and execute ignores the argument map.
     */
    private final String parametersJsonSchema = "{}";

    @Override // com.fenbenor.app.domain.tool.NativeTool
    public Object execute(Map<String, ? extends Object> map, Context context, CoroutineScope coroutineScope, Continuation continuation) {
        GeminiVoice.CommandCallback commandCallback = GeminiVoice.INSTANCE.getCommandCallback();
        if (commandCallback == null) {
            return new ToolExecutionResult.Error("App not connected");
        }
        try {
            // A null reply is read as "nothing is playing", not as a generic failure. Any non-null
            // text is passed back under "result".
            String strDownloadCurrent = commandCallback.downloadCurrent();
            return strDownloadCurrent != null ? new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", strDownloadCurrent))) : new ToolExecutionResult.Error("Nothing is playing");
        } catch (Exception e) {
            // The exception message is prefixed with "Download failed: ", which differs from the
            // "Failed: " prefix used by the playlist tools.
            return new ToolExecutionResult.Error(StringUtils.concat("Download failed: ", e.getMessage()));
        }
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
