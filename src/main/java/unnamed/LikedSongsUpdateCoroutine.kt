/*
 * Likes the now-playing song in the repository, then invalidates the recommendation cache and
 * notifies that LIKED_SONGS children changed, in that order.
 */
package unnamed

import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.service.FenbeNorService

suspend fun likedSongsUpdate(service: FenbeNorService, playing: NowPlaying) {
            service.repository.likeNowPlayingSong(playing)
            service.invalidateRecoCache()
            service.notifyChildrenChanged("LIKED_SONGS")
        }
