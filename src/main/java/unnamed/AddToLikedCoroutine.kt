/*
 * Likes a track from the player screen. The save runs on the IO dispatcher, and a short toast
 * confirms it only when the save did not throw.
 */
package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem

/**
 * إضافة المسار لقائمة المفضلة
 */
internal suspend fun com.fenbenor.app.ui.PlayerActivity.addToLikedCoroutine(item: TrackItem) {
    try {
        // Repository work is moved off the caller's thread, and control returns to the caller's
        // dispatcher before the toast.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            this@addToLikedCoroutine.addToLiked(item)
        }
    } catch (e: Exception) {
        // Any failure ends the call silently, so no confirmation is shown and nothing is rethrown.
        return
    }
    try {
        android.widget.Toast.makeText(this@addToLikedCoroutine, getString(R.string.main_add_to_liked), android.widget.Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {}
}

/** Saves the track as a liked song, locally and in the cloud library. */
internal suspend fun com.fenbenor.app.ui.PlayerActivity.addToLiked(item: TrackItem): Unit =
    MusicRepository(this).addToLiked(
        com.fenbenor.app.data.model.LikedSong(item.videoId, item.title, item.channelName, item.thumbnailUrl, item.duration)
    )
