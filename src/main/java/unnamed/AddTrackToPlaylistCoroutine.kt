/*
 * Adds one track to a playlist at the position equal to the playlist's current song count. A
 * non-admin check on that count can instead open an admin dialog and stop before saving. Both the
 * dialog and the confirmation toast are switched to the main thread.
 */
package unnamed

import android.content.Context
import com.fenbenor.app.R
import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerActivity.addTrackToPlaylistCoroutine(dataSource: MusicRepository, playlist: Playlist, track: TrackItem) {
    val count = dataSource.getPlaylistSongCount(playlist.id)
    // The admin flag is read from the fenbenor_prefs shared preferences and defaults to false.
    if (!getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).getBoolean("is_admin", false)
        && count >= Int.MAX_VALUE
    ) {
        withContext(Dispatchers.Main) {
            showAdminPlaylistDialog()
        }
        return
    }
    dataSource.savePlaylistSongs(playlist.id, listOf(
        PlaylistSong(
            playlistId = playlist.id,
            videoId = track.videoId,
            title = track.title,
            artist = track.channelName,
            thumbnailUrl = track.thumbnailUrl,
            duration = track.duration,
            position = count
        )
    ))
    // The toast must be shown on the main thread, so the confirmation is posted there after the
    // save.
    withContext(Dispatchers.Main) {
        android.widget.Toast.makeText(
            this@addTrackToPlaylistCoroutine,
            getString(R.string.toast_playlist_added, playlist.name),
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }
}
