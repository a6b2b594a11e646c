/*
 * Removes a track from the liked songs by its video id.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem

suspend fun removeLikedTrack(repository: MusicRepository, track: TrackItem) {
    repository.removeLikedSong(track.videoId)
}
