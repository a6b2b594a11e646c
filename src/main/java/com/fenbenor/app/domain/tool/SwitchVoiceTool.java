/*
 * Exposes a "switch_voice" tool that changes the assistant voice by storing the chosen name in
 * shared preferences and restarting the voice service with a handover greeting. Unlike the other
 * tools, it does not use the app's command callback; it works only through the given Context, so
 * it runs even when no callback is registered. The requested name is matched loosely to one of two
 * voices, and an unmatched name is rejected before anything is written or started.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenbenor.app.service.SigisService;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.MapUtils;
import kotlin.Pair;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import kotlin.coroutines.Continuation;

public final class SwitchVoiceTool implements NativeTool {

    @NotNull
    private final String name = "switch_voice";

    @NotNull
    private final String description = "Switch assistant voice immediately. Use when user asks for Jadvyga or Sigis by name, e.g. 'call Jadvyga', 'I want Sigis', 'switch to Jadvyga'.";

    @NotNull
    private final String parametersJsonSchema =
            "{\"type\":\"OBJECT\",\"properties\":{\"voice\":{\"type\":\"STRING\",\"description\":\"Voice name: Sigis or Jadvyga\"}},\"required\":[\"voice\"]}";

    @NotNull
    private final String defaultScheduling = "INTERRUPT";

    @Nullable
    private String defaultBehavior;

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
    @Nullable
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
        Object voiceValue = params.get("voice");
        String voice;
        if (voiceValue == null || (voice = voiceValue.toString()) == null) {
            return new ToolExecutionResult.Error("Missing voice parameter");
        }

        voice = StringsKt.trim(voice).toString();
        String newVoice;
        // Matching is a case-insensitive substring search, and the "jadvyg" test runs first. Input
        // containing both fragments therefore selects Jadvyga, while "SIGIS" or just "sig" selects
        // Sigis.
        if (StringsKt.contains(voice, "jadvyg", true)) {
            newVoice = "Jadvyga";
        } else if (StringsKt.contains(voice, "sig", true)) {
            newVoice = "Sigis";
        } else {
            String errorMessage = "Unknown voice: ".concat(voice);
            return new ToolExecutionResult.Error(errorMessage);
        }

        // Mode 0 is Context.MODE_PRIVATE. apply updates the in-memory preferences at once and
        // writes to disk in the background.
        SharedPreferences preferences = context.getSharedPreferences("sigis_prefs", 0);
        preferences.edit().putString("sigis_auto_voice", newVoice).apply();

        // The greeting names the previous voice as the one handing over. For example, choosing
        // Sigis gives "Jadvyga passed you the call. Briefly introduce yourself as Sigis."
        String otherVoice = newVoice.equals("Jadvyga") ? "Sigis" : "Jadvyga";
        String greeting = otherVoice + " passed you the call. Briefly introduce yourself as " + newVoice + ".";
        Intent intent = new Intent(context, SigisService.class);
        // The explicit restart action carries the greeting as an extra. The Success result below
        // is returned without waiting for the service to restart.
        intent.setAction("com.fenbenor.app.SIGIS_RESTART");
        intent.putExtra("greeting", greeting);
        context.startService(intent);

        String result = "Switching to " + newVoice;
        return new ToolExecutionResult.Success(MapUtils.mapOf(new Pair("result", result)));
    }
}
