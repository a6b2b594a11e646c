/*
 * Exposes a "search_music" tool that runs a blocking search through the app's command callback and
 * returns the hits as numbered text lines plus a count. execute validates the query, calls
 * searchMusicSync, and renders each SearchResult through formatResult, formatSearchResult and
 * sanitize, which strip symbols, flatten whitespace and cap title and artist lengths. A missing
 * query, a missing callback or any exception thrown by the search becomes an Error result.
 * Scheduling is "WHEN_IDLE" rather than the "INTERRUPT" used by the playback tools.
 */
package com.fenbenor.app.domain.tool;

import android.content.Context;

import com.fenbenor.app.network.GeminiVoice;
import com.fenbenor.app.network.SearchResult;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.MapUtils;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlinx.coroutines.CoroutineScope;
import unnamed.StringUtils;
import kotlin.text.StringsKt;
import kotlin.coroutines.Continuation;

public final class SearchMusicTool implements NativeTool {

    @NotNull
    private final String name = "search_music";

    /**
     * The number of lines returned is whatever searchMusicSync yields; this class does not
     * truncate the list.
     */
    @NotNull
    private final String description =
            "Search music by query. Returns a numbered list (up to 10 results) with 'count' field. "
                    + "After calling: announce the count (e.g. 'Found X results') and ask which one to play — "
                    + "UNLESS the user already said a specific number, then call play_nth immediately. Never invent songs not in the returned list.";

    @NotNull
    private final String parametersJsonSchema =
            "{\"type\":\"OBJECT\",\"properties\":{\"query\":{\"type\":\"STRING\",\"description\":\"Search query\"}},\"required\":[\"query\"]}";

    @NotNull
    private final String defaultScheduling = "WHEN_IDLE";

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
        ToolExecutionResult result;
        Object queryArg = params.get("query");
        String query;
        // The query is checked before the callback, so a missing query reports "Missing query
        // parameter" even when the app is not connected. An empty string passes this check and is
        // searched.
        if (queryArg != null && (query = queryArg.toString()) != null) {
            GeminiVoice app = GeminiVoice.INSTANCE;
            GeminiVoice.CommandCallback commandCallback = app.getCommandCallback();
            if (commandCallback == null) {
                return new ToolExecutionResult.Error("App not connected");
            }

            try {
                // A synchronous call; any exception it throws is caught below and turned into a
                // "Search failed: " error carrying the exception message.
                List<SearchResult> results = commandCallback.searchMusicSync(query);
                // Lines are joined with newlines and no prefix or suffix. A limit of -1 means no
                // cap, so the "..." marker is never emitted. An empty result list yields an empty
                // string with count "0".
                String formatted = CollectionsKt.joinToString(results, "\n", "", "", -1, "...", hit -> formatResult(this, (SearchResult) hit));
                // The count is sent as text, so three hits give "3".
                result = new ToolExecutionResult.Success(MapUtils.mapOfAll(
                        new Pair("results", formatted),
                        new Pair("count", String.valueOf(results.size()))
                ));
            } catch (Exception e) {
                String errorMessage = StringUtils.concat("Search failed: ", e.getMessage());
                result = new ToolExecutionResult.Error(errorMessage);
            }

            return result;
        }

        return new ToolExecutionResult.Error("Missing query parameter");
    }

    // Entry point for the per-line formatter used when listing search results.
    public static CharSequence formatResult(SearchMusicTool tool, SearchResult result) {
        // Passes the tool instance along because formatSearchResult needs it only to reach the
        // instance method sanitize.
        return formatSearchResult(tool, result);
    }

    private static final CharSequence formatSearchResult(SearchMusicTool this$0, SearchResult it) {
        // Titles are capped at 70 characters and artists at 40 before joining. For example, index
        // 2, title "Song" and artist "Band" give "2. Song — Band".
        String title = this$0.sanitize(it.getTitle(), 70);
        String artist = this$0.sanitize(it.getArtist(), 40);
        return it.getIndex() + ". " + title + " — " + artist;
    }

    // Drops symbols, unassigned and surrogate characters, collapses whitespace
    // and cuts the text to maxLen characters, ending it with an ellipsis.
    private final String sanitize(String input, int maxLen) {
        // Compiled on every call. It removes "other symbol" characters (category So, which covers
        // many emoji), unassigned code points and surrogate code units.
        Pattern pattern = Pattern.compile("[\\p{So}\\p{Cn}\\uD800-\\uDFFF]");

        String cleaned = pattern.matcher(input).replaceAll("");
        Pattern whitespace = Pattern.compile("\\s+");
        // Runs of whitespace, including newlines, become one space, so each hit stays on one
        // output line of the joined list.
        String oneLine = whitespace.matcher(cleaned).replaceAll(" ");
        String trimmed = StringsKt.trim(oneLine).toString();
        // The cut happens after collapsing and trimming, then the prefix is trimmed again so no
        // space sits before the ellipsis. For example, maxLen 5 and "Hello world" give "Hello…",
        // six characters, so output can be one longer than maxLen.
        if (trimmed.length() > maxLen) {
            String prefix = trimmed.substring(0, maxLen);
            trimmed = StringUtils.plus(StringsKt.trim(prefix).toString(), "…");
        }
        return trimmed;
    }
}
