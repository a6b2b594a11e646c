/*
 * Copies the backend's liked-song list into the local liked-song table and returns how many rows
 * it added. It inserts only video ids that are not already stored. Each JSON item becomes one
 * LikedSong entity through the repository's DAO, and any failure is logged and reported as 0.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.network.ApiClient

class LikedSongsPuller(private val repository: MusicRepository) {

    suspend fun pull(): Int {
        var inserted = 0
        try {
            val response = ApiClient.get("/api/library?type=liked") ?: return 0
            val items = response.getAsJsonArray("items") ?: return 0

            for (itemElement in items) {
                val item = itemElement.asJsonObject
                // Items without a video_id are skipped, so five items with one missing id and two
                // already stored yield 2.
                val videoId = item.get("video_id")?.asString ?: continue

                // Skip if we already have this song locally
                if (repository.likedSongDao.exists(videoId)) continue

                val title = item.get("title")?.asString ?: ""
                val artist = item.get("artist")?.asString ?: ""
                val thumbnailUrl = item.get("thumbnail_url")?.asString ?: ""
                val duration = item.get("duration")?.asLong ?: 0L

                val entity = LikedSong(
                    videoId = videoId,
                    title = title,
                    artist = artist,
                    thumbnailUrl = thumbnailUrl,
                    duration = duration
                )
                repository.likedSongDao.insert(entity)
                inserted++
            }

            Log.d("MusicRepository", "Pulled $inserted new liked songs from backend")
        } catch (e: Exception) {
            Log.w("MusicRepository", "pullLikedFromBackend failed: ${e.message}")
            // Returns 0 on any exception, whatever count the loop had reached.
            return 0
        }
        return inserted
    }
}
