/*
 * Fetches received friend shares off the main thread, then rebuilds the activity's share-id cache
 * and set of unseen videos, updates the friend badge and, unless silent, the feed and empty state.
 * A silent run skips every visible UI change except the badge.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FriendSuggestionsLoader(private val activity: MainActivity, private val silent: Boolean) {

    suspend fun run() {
        if (!silent) MainActivity.setBusy(activity, true)

        try {
            // Only the network call runs on the IO dispatcher; applyShares touches adapters and
            // views, so it runs back on the caller's context.
            val resp = withContext(Dispatchers.IO) { receivedSharesCoroutine() }
            applyShares(resp)
        } catch (e: Exception) {
            Log.e("MainActivity", "loadFriendSuggestions error", e)
            if (!silent) activity.setEmptyState(activity.getString(R.string.error_loading_suggestions), true)
        }

        // This sits after the catch, so an ordinary exception during the fetch still clears the
        // busy indicator.
        if (!silent) MainActivity.setBusy(activity, false)
    }

    private fun applyShares(resp: JsonObject?) {
        val shares = resp?.getAsJsonArray("shares")
        // A null response, a missing array and an empty array are all treated the same way, as no
        // suggestions.
        if (shares == null || shares.size() == 0) {
            activity.chatCache.clear()
            activity.selectedTrackIds.clear()
            if (!silent) {
                activity.feedAdapter.submitItems(emptyList<TrackItem>(), false)
                activity.setEmptyState(activity.getString(R.string.friends_empty_suggestions), true)
            }
            // The badge is reset even in silent mode.
            MainActivity.updateFriendBadge(activity, 0)
            return
        }

        activity.chatCache.clear()
        activity.selectedTrackIds.clear()

        // Get the last seen ID to determine which are new
        val lastSeenId = activity.getSharedPreferences("fenbenor_shares", Context.MODE_PRIVATE)
            .getInt("last_seen_share_id", 0)
        activity.friendCount = lastSeenId // used as "last seen" marker

        val items = (0 until shares.size()).mapNotNull { i ->
            val obj = shares[i].asJsonObject
            // Entries without a title or video_id are dropped from the list entirely.
            val title = obj.get("title")?.asString ?: return@mapNotNull null
            val artist = obj.get("artist")?.asString ?: ""
            val from = obj.get("sender_nickname")?.asString ?: ""
            val videoId = obj.get("video_id")?.asString ?: return@mapNotNull null
            val shareId = obj.get("id")?.asInt ?: 0

            // A share with a missing or non-positive id is still shown but is neither cached nor
            // counted as new.
            if (shareId > 0) {
                // Remember the share ID for this video
                activity.chatCache[videoId] = shareId.toString()
                // Shares newer than the last seen one count as new
                if (shareId > lastSeenId) activity.selectedTrackIds.add(videoId)
            }

            // For example, artist "A" from sender "B" becomes "A · nuo B"; a blank sender leaves
            // just "A".
            val fromLabel = if (from.isNotBlank()) "$artist · nuo $from" else artist
            val thumb = obj.get("thumbnail_url")?.asString ?: ""
            val duration = obj.get("duration")?.asLong ?: 0L
            TrackItem(videoId, title, fromLabel, thumb, duration)
        }

        if (!silent) {
            activity.feedAdapter.submitItems(items, false)
            // The empty state shows only when every share was dropped for missing fields.
            activity.setEmptyState(activity.getString(R.string.friends_empty_suggestions), items.isEmpty())
        }
        // For example, with last seen id 5 and shares 4, 6 and 7 on distinct videos, two videos
        // are marked new and the badge shows 2.
        MainActivity.updateFriendBadge(activity, activity.selectedTrackIds.size)
    }
}
