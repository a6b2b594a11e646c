/*
 * Fetches trending vlog channels and turns each JSON object into a PodcastChannel flagged as
 * trending. Any network or parsing failure is logged and gives an empty list.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.network.ApiClient

object VlogTrendingFetcher {
    suspend fun fetchVlogTrending(): List<PodcastChannel> {
        val response: JsonObject? = try {
            ApiClient.get("/api/podcast/vlog-trending")
        } catch (e: Exception) {
            LogUtil.logError("Vlog trending failed: ", e.message, "PodcastRepository")
            return emptyList()
        }

        try {
            response ?: return emptyList()
            // A null response or a missing channels array gives an empty list; a value that is not
            // an array throws and lands in the catch below.
            val channelsJson = response.getAsJsonArray("channels") ?: return emptyList()
            // Missing or JSON null fields become empty strings, and channels with no id are
            // dropped, so three entries with one lacking channelId give two channels.
            return channelsJson.map { it.asJsonObject }.map { ch ->
                PodcastChannel(
                    channelId = ch.get("channelId")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    title = ch.get("title")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    thumbnailUrl = ch.get("thumbnailUrl")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    subscriberCount = ch.get("subscriberCount")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    filterTitle = ch.get("filterTitle")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    isTrending = true
                )
            }.filter { it.channelId.isNotEmpty() }
        } catch (e: Exception) {
            LogUtil.logError("Vlog trending failed: ", e.message, "PodcastRepository")
        }
        
        // Reached only after a parsing error has been logged.
        return emptyList()
    }
}
