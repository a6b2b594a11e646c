/*
 * Requests related tracks for a video from /api/next and converts up to limit results into
 * TrackItems. A missing response or a missing results array gives an empty list.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient

suspend fun nextTracksFetcher(videoId: String, limit: Int): List<TrackItem> {
        val json = ApiClient.get("/api/next/$videoId")
            ?: return emptyList()
        val results = json.getAsJsonArray("results") ?: return emptyList()
        val out = mutableListOf<TrackItem>()
        for (el in results) {
            val o = el.asJsonObject
            // Entries without a non-null videoId or title are skipped and don't count toward
            // limit. Channel, thumbnail and duration fall back to defaults.
            val vid = o.get("videoId")?.takeIf { !it.isJsonNull }?.asString ?: continue
            val title = o.get("title")?.takeIf { !it.isJsonNull }?.asString ?: continue
            val channel = o.get("channelName")?.takeIf { !it.isJsonNull }?.asString ?: "Unknown"
            val thumb = o.get("thumbnailUrl")?.takeIf { !it.isJsonNull }?.asString
                ?: "https://i.ytimg.com/vi/$vid/hqdefault.jpg"
            out += TrackItem(
                vid,
                title,
                channel,
                thumb,
                o.get("duration")?.takeIf { !it.isJsonNull }?.asLong ?: 0L,
            )
            // The check runs after adding, so a limit of 0 or less still returns one track if any
            // entry is valid.
            if (out.size >= limit) break
        }
        return out
    }
