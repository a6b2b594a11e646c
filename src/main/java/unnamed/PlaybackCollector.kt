package unnamed

import android.util.Log
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.flow.FlowCollector

class PlaybackCollector(
    private val service: FenbeNorService,
    private val kind: Int
) : FlowCollector<Any?> {
    /**
     * Kind 0 handles a now-playing item, and any other kind treats the value as the queue list.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> handleNowPlaying(value as NowPlaying?)
            else -> service.syncMediaSessionQueue(value as List<TrackItem>)
        }
    }

    private suspend fun handleNowPlaying(nowPlaying: NowPlaying?) {
        // Null emissions are ignored.
        nowPlaying ?: return
        Log.d("FenbeNorService", "Now playing: ${nowPlaying.title}")
        val isLiked = service.repository.dao.isSongLiked(nowPlaying.videoId)
        // The liked flag is set before the metadata, playback state and notification refresh.
        service.musicPlayer.setNowPlayingFlag(isLiked)
        service.loadAlbumArt(nowPlaying.thumbnailUrl)
        service.updateNowPlayingMetadata()
        service.saveLastPlayedForResume()
        service.updatePlaybackState()
        service.updateNotification()
        // Last-played time is recorded only for liked songs, once per play: the emissions after the
        // liked flag is set (the flag itself, the resolved stream) are the same play.
        if (isLiked && !nowPlaying.isLiked) {
            service.repository.dao.updateLastPlayed(nowPlaying.videoId, System.currentTimeMillis())
        }
        // Lyrics are fetched last, after state and notification updates.
        service.fetchLyrics(nowPlaying.title, nowPlaying.artist)
    }
}
