/*
 * Removes the now-playing video from the repository's liked songs, then invalidates the
 * recommendation cache and signals that the LIKED_SONGS children changed.
 */
package unnamed

import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.service.FenbeNorService

class LikedSongsRefresher(
    private val service: FenbeNorService,
    private val nowPlaying: NowPlaying
) {
    suspend fun run() {
        service.repository.removeLikedSong(nowPlaying.videoId)
        service.invalidateRecoCache()
        service.notifyChildrenChanged("LIKED_SONGS")
    }
}
