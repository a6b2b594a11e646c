/*
 * Adds the track to the given playlist through the activity's repository, then removes that video
 * id from the playlist keyed by lastSyncTime.
 */
package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity

internal suspend fun addTrackToPlaylist(activity: MainActivity, playlist: Playlist, track: TrackItem) {
    activity.repository.addSongToPlaylist(playlist.id, track)
    val localId = activity.lastSyncTime
    activity.repository.removeSongFromPlaylist(localId, track.videoId)
}
