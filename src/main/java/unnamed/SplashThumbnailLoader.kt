/*
 * Picks splash thumbnails: the shuffled URLs of up to 40 top liked songs when at least 12 exist,
 * and otherwise the shuffled fallback list.
 */
package unnamed

import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.ui.SplashActivity

class SplashThumbnailLoader(private val activity: SplashActivity) {
    suspend fun load(): List<String> {
        return try {
            val db = FenbeNorDatabase.getInstance(activity)
            val topSongs = db.likedSongsDao().queryTopSongs(40)
            if (topSongs.size >= 12) {
                topSongs.map { it.thumbnailUrl }.shuffled()
            } else {
                SplashActivity.fallbackThumbnails.shuffled()
            }
        } catch (_: Exception) {
            // Database errors also fall back to the built-in list.
            SplashActivity.fallbackThumbnails.shuffled()
        }
    }
}
