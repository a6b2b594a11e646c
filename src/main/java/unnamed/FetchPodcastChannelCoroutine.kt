/*
 * Loads a podcast channel and its episodes from the API, adding a URL-encoded filter when a query
 * is given, and maps the JSON into a PodcastChannel and a list of PodcastEpisode. Missing fields
 * fall back to the requested channelId, to empty strings or to zero. Episodes without a videoId
 * are dropped. A null response or any exception gives (null, empty list), so a null channel is how
 * callers see a failure.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.data.model.PodcastEpisode
import com.fenbenor.app.network.ApiClient
import java.net.URLEncoder

/** Fetch all episodes from a podcast channel by channelId. */
suspend fun fetchPodcastChannel(query: String, channelId: String): Pair<PodcastChannel?, List<PodcastEpisode>> {
        return try {
            // An empty query adds no parameter; the query "a b" becomes "?filter=a+b", because
            // URLEncoder writes a space as a plus sign.
            val filterParam = if (query.isNotEmpty()) {
                "?filter=${URLEncoder.encode(query, "UTF-8")}"
            } else ""
            val result = ApiClient.get("/api/podcast/channel/$channelId$filterParam")
                ?: return Pair(null, emptyList())

            val channel = PodcastChannel(
                channelId = result["channelId"]?.asString ?: channelId,
                title = result["title"]?.asString ?: "",
                thumbnailUrl = result["thumbnailUrl"]?.asString ?: "",
                subscriberCount = result["subscriberCount"]?.asString ?: ""
            )

            // getAsJsonArray gives null when "episodes" is absent, which yields an empty list; an
            // element that is not an object makes asJsonObject throw, and the catch handles it.
            val episodes = result.getAsJsonArray("episodes")?.map { e ->
                val obj = e.asJsonObject
                PodcastEpisode(
                    obj["videoId"]?.asString ?: "",
                    obj["title"]?.asString ?: "",
                    obj["thumbnailUrl"]?.asString ?: "",
                    obj["duration"]?.asLong ?: 0,
                    obj["publishedText"]?.asString ?: "",
                    obj["viewCount"]?.asString ?: ""
                )
            }?.filter { it.videoId.isNotEmpty() } ?: emptyList()

            Pair(channel, episodes)
        } catch (e: Exception) {
            Log.e("PodcastRepository", "Channel episodes failed: ${e.message}")
            Pair(null, emptyList<PodcastEpisode>())
        }
    }
