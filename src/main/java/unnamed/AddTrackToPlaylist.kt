package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity

private suspend fun addTrackToPlaylist(activity: MainActivity, playlist: Playlist, track: TrackItem) {
    // Every added song gets position 0, whatever the playlist already holds.
    val song = PlaylistSong(
        playlistLocalId = playlist.id,
        videoId = track.videoId, title = track.title,
        artist = track.channelName, thumbnailUrl = track.thumbnailUrl,
        duration = track.duration,
        position = 0,
    )
    activity.repository.savePlaylistSongs(playlist.id, listOf(song))
    val localId = activity.lastSyncTime
    activity.repository.removeSongFromPlaylist(localId, track.videoId)
}
