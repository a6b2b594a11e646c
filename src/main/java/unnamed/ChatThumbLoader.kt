/*
 * Searches for a track matching a chat title, retrying with the text before the first separator if
 * that finds nothing. It stores the hit's thumbnail URL, video id and any positive duration in the
 * activity's maps, keyed by the title, and applies the thumbnail on the main thread; exceptions
 * are only logged.
 */
package unnamed

import android.widget.ImageView
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Looks up a track for the chat title, caches its details and applies its thumbnail to the thumb view. */
internal suspend fun loadChatThumb(query: String, activity: MainActivity, thumbView: ImageView) {
    try {
        // Example: "Artist - Song" gives ["Artist", "Song"], so it searches "Artist Song", then
        // "Artist", each cut to 60 characters. With no separator there is one part and the retry
        // is skipped.
        val parts = query.split(" \u2014 ", " - ")
        val extractor = MediaExtractor2()
        val primary = parts.joinToString(" ").take(60)
        var results = extractor.fetchDetails(primary, 1)
        if (results.isEmpty() && parts.size > 1) {
            results = extractor.fetchDetails(parts[0].take(60), 1)
        }
        if (results.isNotEmpty()) {
            val track = results[0]
            // An empty thumbnail URL is replaced by one built from the video id.
            val thumbUrl = track.thumbnailUrl.ifEmpty {
                "https://i.ytimg.com/vi/${track.videoId}/hqdefault.jpg"
            }
            activity.channelByTitle[query] = thumbUrl
            activity.avatarByTitle[query] = track.videoId
            if (track.duration > 0) activity.durationByKey[query] = track.duration
            withContext(Dispatchers.Main) { applyChatThumb(thumbView, thumbUrl, activity, query) }
        }
    } catch (e: Exception) {
        LogUtil.logFailure("chat thumb load: ", e.message, "MainActivity")
    }
}
