/*
 * Fetches the user's podcast channel subscriptions and turns each JSON object into a
 * PodcastChannel. Errors in the request and in parsing are caught separately, but both are logged
 * and give an empty list.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.network.ApiClient

suspend fun PodcastRepository.getSubscriptions(): List<PodcastChannel> {
    // The request sits in its own try block, so a network failure returns right away, before any
    // parsing starts.
    val json = try {
        ApiClient.get("/api/podcast/subscriptions")
    } catch (e: Exception) {
        LogUtil.error("Subscriptions failed: ", e.message, "PodcastRepository")
        return emptyList()
    }
    return try {
        val obj = json as? JsonObject ?: return emptyList()
        // A missing "subscriptions" array gives an empty list rather than an error.
        val arr = obj.getAsJsonArray("subscriptions") ?: return emptyList()
        // String fields treat JSON null like a missing key and fall back to an empty string,
        // except playlistId, which stays null. isSubscribed is always set to true. Channels with
        // an empty channelId are filtered out at the end.
        arr.map { it.asJsonObject }.map { o ->
            PodcastChannel(
                channelId = o.get("channelId")?.let { if (it.isJsonNull) null else it.asString } ?: "",
                title = o.get("title")?.let { if (it.isJsonNull) null else it.asString } ?: "",
                thumbnailUrl = o.get("thumbnailUrl")?.let { if (it.isJsonNull) null else it.asString } ?: "",
                subscriberCount = o.get("subscriberCount")?.let { if (it.isJsonNull) null else it.asString } ?: "",
                lastVideoId = o.get("lastVideoId")?.let { if (it.isJsonNull) null else it.asString } ?: "",
                lastVideoTitle = o.get("lastVideoTitle")?.let { if (it.isJsonNull) null else it.asString } ?: "",
                isSubscribed = true,
                filterTitle = o.get("filterTitle")?.let { if (it.isJsonNull) null else it.asString } ?: "",
                isVlog = o.get("isVlog")?.asBoolean ?: false,
                playlistId = o.get("playlistId")?.let { if (it.isJsonNull) null else it.asString }
            )
        }.filter { it.channelId.isNotEmpty() }
    } catch (e: Exception) {
        LogUtil.error("Subscriptions failed: ", e.message, "PodcastRepository")
        emptyList()
    }
}
