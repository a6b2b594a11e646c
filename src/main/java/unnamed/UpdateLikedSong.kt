/*
 * Likes or unlikes the given track in the repository, then invalidates recommendations, refreshes
 * now-playing metadata and notifies LIKED_SONGS children.
 */
package unnamed

import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.service.FenbeNorService

suspend fun FenbeNorService.updateLikedSong(add: Boolean, nowPlaying: NowPlaying) {
    if (add) repository.likeNowPlayingSong(nowPlaying) else repository.removeLikedSong(nowPlaying.videoId)
    invalidateRecoCache(); updateNowPlayingMetadata(); notifyChildrenChanged("LIKED_SONGS")
}
