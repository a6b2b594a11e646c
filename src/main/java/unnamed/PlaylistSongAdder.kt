/*
 * Appends one track to the end of a playlist. It reads the current song count, uses it as the new
 * song's position, saves the song through the repository, and then refreshes the playlist view on
 * the main thread. The repository calls run on the caller's dispatcher.
 */
package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistSongAdder(
    private val playlist: Playlist,
    private val item: TrackItem,
    private val activity: MainActivity
) {
    suspend operator fun invoke() {
        val existing = activity.repository.getPlaylistSongCount(playlist.id)
        // When the caller is not an admin and the count is at or above the limit, only
        // checkPlaylistLimit runs on Main and nothing is saved.
        if (!MainActivity.isAdmin(activity) && existing >= Int.MAX_VALUE) {
            withContext(Dispatchers.Main) { MainActivity.checkPlaylistLimit(activity) }
            return
        }
        // Position equals the prior count, so a playlist holding 3 songs gives the new one
        // position 3.
        val songs = listOf(
            PlaylistSong(
                playlistId = playlist.id,
                videoId = item.videoId,
                title = item.title,
                artist = item.channelName,
                thumbnailUrl = item.thumbnailUrl,
                duration = item.duration,
                position = existing
            )
        )
        activity.repository.savePlaylistSongs(playlist.id, songs)
        withContext(Dispatchers.Main) { MainActivity.refreshPlaylistView(activity, playlist) }
    }
}
