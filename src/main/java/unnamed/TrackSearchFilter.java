/*
 * Holds track search state, plus the patterns used to rank results. calculateScore gives text
 * matching latestPattern 2 points and takes 1 away when yearPattern matches. search runs the
 * recommendation lookup on the background context, passing 80.
 */
package unnamed;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.content.Context;

import com.fenbenor.app.data.model.TrackItem;

import java.util.List;

public final class TrackSearchFilter {
    public final MediaExtractor2 extractor;
    public long lastUpdated;
    public int counter;
    public final RegexPattern latestPattern;
    public final MusicRepository repository;
    public List resultValue;
    public String lastQuery;
    public final RegexPattern diacriticsPattern;
    public final RegexPattern yearPattern;

    // Newer releases score higher, older years lower.
    public static final float calculateScore(TrackSearchFilter filter, TrackItem item) {
        // Scores the title plus the channel name. For example, "Latest hits 2019" matches both
        // patterns and scores 2 - 1 = 1, while "Hits 2019" scores 0 - 1 = -1.
        String text = StringUtils.concat(item.getTitle(), " ", item.getChannelName());
        float base = 0;
        if (filter.latestPattern.containsMatch(text)) {
            base = 2;
        }
        if (filter.yearPattern.containsMatch(text)) {
            base = base - 1;
        }
        return base;
    }

    public static Object search(TrackSearchFilter filter, String query, Context context, ContinuationImpl completion) {
        // withContext returns the lookup's result through completion once it finishes, with the
        // caller suspended in the meantime.
        return BuildersKt.withContext(ScopeContexts.background, (kotlin.jvm.functions.Function2) (s, c) -> RecommendationLoaderKt.getRecommendations(filter, query, context, 80, (kotlin.coroutines.Continuation) c), completion);
    }

    public TrackSearchFilter(MusicRepository repository, MediaExtractor2 extractor) {
        this.repository = repository;
        this.extractor = extractor;
        // Starts with no results and an empty last query.
        this.resultValue = kotlin.collections.CollectionsKt.emptyList();
        this.lastQuery = "";
        // Matches any one of a fixed set of accented letters, in lower or upper case.
        this.diacriticsPattern = new RegexPattern("[ąčęėįšųūžĄČĘĖĮŠŲŪŽ]");
        // Word boundaries keep a year inside a longer number from matching. The years listed here
        // overlap none of those in yearPattern.
        this.latestPattern = new RegexPattern("(?i)\\b(2026|2025|new|naujausi|naujausios|naujausia|naujas|nauja|latest)\\b");
        this.yearPattern = new RegexPattern("(?i)\\b(20[0-1][0-9]|2020|2021|2022|2023)\\b");
    }
}
