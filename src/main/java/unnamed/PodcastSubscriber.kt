/*
 * Builds a JSON body from the channel and, when a playlist id is given, from the playlist fields.
 * It posts the body to the subscribe endpoint and reports true only when the response carries
 * success set to true. Any exception is logged and yields false.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.network.ApiClient

/** Subscribes to a podcast channel, optionally with a playlist, via the server; returns whether it succeeded. */
internal class PodcastSubscriber(
    private val channel: PodcastChannel,
    private val playlistId: String?,
    private val playlistTitle: String?,
    private val playlistThumbnail: String?,
) {
    suspend fun subscribe(): Boolean {
        var success = false
        try {
            val body = JsonObject().apply {
                addProperty("channel_id", channel.channelId)
                addProperty("title", channel.title)
                addProperty("thumbnail_url", channel.thumbnailUrl)
                addProperty("subscriber_count", channel.subscriberCount)
                if (playlistId != null) {
                    addProperty("playlist_id", playlistId)
                    // A null playlist title or thumbnail falls back to the channel's own, so both
                    // fields are always sent with a playlist id.
                    addProperty("playlist_title", playlistTitle ?: channel.title)
                    addProperty("playlist_thumbnail", playlistThumbnail ?: channel.thumbnailUrl)
                }
            }
            val res = ApiClient.post("/api/podcast/subscribe", body) as JsonObject?
            val ok = res?.get("success")
            // A null response, a missing field or a false value leaves success false.
            if (ok?.asBoolean == true) success = true
        } catch (e: Exception) {
            LogUtil.w("Subscribe failed: ", e.message, "PodcastRepository")
        }
        return success
    }
}
