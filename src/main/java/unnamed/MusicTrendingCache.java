/*
 * Keeps a list of TrackItem results in its own SharedPreferences file per cache key, as one JSON
 * array string plus the time it was fetched. saveTracks writes both values in one edit, and
 * loadTracks rebuilds TrackItem objects from them only while the data is under 30 minutes old.
 * Every failure to load, whether stale data, a missing string, parse errors or an empty result,
 * returns null, so callers treat null as "fetch again".
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenbenor.app.data.model.TrackItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MusicTrendingCache {
    public static final Gson GSON = new Gson();

    /**
     * Returns null when the data is stale, missing, unparsable or empty; otherwise it returns a
     * new list in stored order.
     */
    public static ArrayList loadTracks(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "cacheKey");
        SharedPreferences preferences = getPreferences(context, str);
        // The limit is 1,800,000 ms, which is 30 minutes. A missing timestamp reads as 0, so a
        // cache that was never saved always counts as stale.
        if (System.currentTimeMillis() - preferences.getLong("fetched_at", 0L) > 1800000) {
            return null;
        }
        String string = preferences.getString("items_json", null);
        if (string == null) {
            return null;
        }
        try {
            JsonArray jsonArray = (JsonArray) GSON.fromJson(string, JsonArray.class);
            if (jsonArray == null) {
                return null;
            }
            ArrayList arrayList = new ArrayList(jsonArray.size());
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JsonElement jsonElement = jsonArray.get(i);
                // Array elements that are not objects are skipped without error.
                if (jsonElement.isJsonObject()) {
                    JsonObject asJsonObject = jsonElement.getAsJsonObject();
                    JsonElement jsonElement2 = asJsonObject.get("videoId");
                    // A missing field becomes an empty string and a missing duration becomes 0.
                    // The last TrackItem argument is always false on load.
                    String asString = jsonElement2 != null ? jsonElement2.getAsString() : null;
                    if (asString == null) {
                        asString = "";
                    }
                    JsonElement jsonElement3 = asJsonObject.get("title");
                    String asString2 = jsonElement3 != null ? jsonElement3.getAsString() : null;
                    if (asString2 == null) {
                        asString2 = "";
                    }
                    JsonElement jsonElement4 = asJsonObject.get("channelName");
                    String asString3 = jsonElement4 != null ? jsonElement4.getAsString() : null;
                    if (asString3 == null) {
                        asString3 = "";
                    }
                    JsonElement jsonElement5 = asJsonObject.get("thumbnailUrl");
                    String asString4 = jsonElement5 != null ? jsonElement5.getAsString() : null;
                    JsonElement jsonElement6 = asJsonObject.get("duration");
                    arrayList.add(new TrackItem(asString, asString2, asString3, asString4 != null ? asString4 : "", jsonElement6 != null ? jsonElement6.getAsLong() : 0L, false));
                }
            }
            // A cache whose elements were all skipped is reported as absent rather than as an
            // empty list.
            if (arrayList.isEmpty()) {
                return null;
            }
            return arrayList;
        } catch (Exception e) {
            StringUtils.logError("load failed: ", e.getMessage(), "MusicTrendingCache");
            return null;
        }
    }

    /**
     * Each cache key gets its own preferences file, so keys never overwrite one another.
     */
    public static SharedPreferences getPreferences(Context context, String str) {
        return context.getSharedPreferences("fenbenor_music_trending_" + str, 0);
    }

    public static void saveTracks(Context context, String str, List list) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "cacheKey");
        Intrinsics.checkNotNullParameter(list, "items");
        // An empty list is never written, so the earlier cache and its timestamp stay in place.
        if (list.isEmpty()) {
            return;
        }
        try {
            JsonArray jsonArray = new JsonArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TrackItem trackItem = (TrackItem) it.next();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("videoId", trackItem.getVideoId());
                jsonObject.addProperty("title", trackItem.getTitle());
                jsonObject.addProperty("channelName", trackItem.getChannelName());
                jsonObject.addProperty("thumbnailUrl", trackItem.getThumbnailUrl());
                jsonObject.addProperty("duration", Long.valueOf(trackItem.getDuration()));
                jsonArray.add(jsonObject);
            }
            // The JSON and the timestamp go into the same edit, so the age check always matches
            // the stored items. apply() writes asynchronously.
            getPreferences(context, str).edit().putString("items_json", jsonArray.toString()).putLong("fetched_at", System.currentTimeMillis()).apply();
        } catch (Exception e) {
            StringUtils.logError("save failed: ", e.getMessage(), "MusicTrendingCache");
        }
    }
}
