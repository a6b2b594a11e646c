/*
 * Fetches trending podcast channels and turns each JSON item into a PodcastChannel, returning an
 * empty list when the response or its channels array is missing or anything throws.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.network.ApiClient

suspend fun trendingPodcastsFetcher(): List<PodcastChannel> {
        return try {
            val resp = ApiClient.get("/api/podcast/trending") ?: return emptyList()
            val channels = (resp as JsonObject).getAsJsonArray("channels") ?: return emptyList()
            // Missing or JSON null fields fall back to an empty string or 0, items left with an
            // empty channel id are filtered out, and a non-object entry throws, so the catch
            // returns an empty list for the whole response.
            channels.map { it.asJsonObject }.map { item ->
                PodcastChannel(
                    channelId       = item.get("channelId")?.takeIf { !it.isJsonNull }?.asString       ?: "",
                    title           = item.get("title")?.takeIf { !it.isJsonNull }?.asString           ?: "",
                    thumbnailUrl    = item.get("thumbnailUrl")?.takeIf { !it.isJsonNull }?.asString    ?: "",
                    subscriberCount = item.get("subscriberCount")?.takeIf { !it.isJsonNull }?.asString ?: "",
                    appSubscribers  = item.get("appSubscribers")?.takeIf { !it.isJsonNull }?.asInt     ?: 0,
                    filterTitle     = item.get("filterTitle")?.takeIf { !it.isJsonNull }?.asString     ?: ""
                )
            }.filter { it.channelId.isNotEmpty() }
        } catch (e: Exception) { LogUtil.logError("Trending failed: ", e.message, "PodcastRepository"); emptyList() }
    }
