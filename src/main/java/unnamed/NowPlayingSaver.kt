/*
 * Likes a track by copying its fields into a NowPlaying record, with an empty string as the fifth
 * argument.
 */
package unnamed

import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.data.model.TrackItem

suspend fun saveTrack(repository: MusicRepository, track: TrackItem) {
    repository.likeNowPlayingSong(NowPlaying(track.videoId, track.title, track.channelName, track.thumbnailUrl, "", duration = track.duration))
}
