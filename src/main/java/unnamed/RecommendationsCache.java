/*
 * Serializes a list of track items into JSON and stores it in one private SharedPreferences file,
 * together with its source, a fetch timestamp and a cleared dirty flag.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenbenor.app.data.model.TrackItem;

import java.util.List;

public abstract class RecommendationsCache {
    private static final String KEY_DIRTY = "dirty";
    private static final String KEY_ITEMS_JSON = "items_json";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_TIMESTAMP = "fetched_at";
    private static final String PREFS_NAME = "fenbenor_reco_cache";
    public static final Gson gson = new Gson();

    public static void save(Context context, String source, List items) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(source, "source");
        // An empty list writes nothing, so any earlier cached list, timestamp and source stay as
        // they were.
        if (items.isEmpty()) {
            return;
        }
        try {
            Iterable<TrackItem> iterable = items;
            JsonArray jsonArray = new JsonArray();
            // Each element is cast to TrackItem; any other type throws ClassCastException, which
            // the catch below logs.
            for (TrackItem trackItem : iterable) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("videoId", trackItem.getVideoId());
                jsonObject.addProperty("title", trackItem.getTitle());
                jsonObject.addProperty("channelName", trackItem.getChannelName());
                jsonObject.addProperty("thumbnailUrl", trackItem.getThumbnailUrl());
                jsonObject.addProperty("duration", Long.valueOf(trackItem.getDuration()));
                jsonObject.addProperty("isPodcast", Boolean.valueOf(trackItem.isPodcast()));
                jsonArray.add(jsonObject);
            }
            // All four keys go through one editor, so they are committed together; apply() writes
            // to disk asynchronously.
            context.getSharedPreferences(PREFS_NAME, 0).edit().putString(KEY_ITEMS_JSON, jsonArray.toString()).putLong(KEY_TIMESTAMP, System.currentTimeMillis()).putString(KEY_SOURCE, source).putBoolean(KEY_DIRTY, false).apply();
        } catch (Exception e) {
            // Failures are only logged, so callers get no signal that the save did not happen.
            StringUtils.logError("save failed: ", e.getMessage(), "RecommendationsCache");
        }
    }
}
