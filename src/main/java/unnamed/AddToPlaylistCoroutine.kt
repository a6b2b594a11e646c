/*
 * Finds a playlist by name and adds tracks to it, returning a message to show the user. The tracks
 * are either picked by 1-based numbers from the cached list or the feed list, or are the track now
 * playing. Each expected failure returns its own message, and any exception is caught and returned
 * as an error message.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.R
import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.first

internal suspend fun MainActivity.addToPlaylistCoroutine(name: String, indices: String?): String {
    try {
        val playlists = repository.getPlaylists().first()
        // Exact name match first, then a case-insensitive one
        val playlist = playlists.find { it.name == name }
            ?: playlists.find { it.name.equals(name, ignoreCase = true) }
        // When neither the exact nor the case-insensitive pass matches, this returns a message and
        // logs the available names so they can be compared.
        if (playlist == null) {
            val available = playlists.map { it.name }
            Log.w("SIGIS_TOOL", "addToPlaylist NO_MATCH '$name' (have: $available)")
            return "Playlist '$name' nerastas"
        }
        Log.d("SIGIS_TOOL", "addToPlaylist MATCHED='${playlist.name}' id=${playlist.id}")

        val songs: List<TrackItem>
        if (!indices.isNullOrBlank()) {
            // Entries that are not integers are dropped, so "1, x,3" yields [1, 3].
            val numbers = indices.split(",").mapNotNull { it.trim().toIntOrNull() }
            // Cached items take priority, and the feed adapter's list is used only when the cache
            // is empty.
            val source = if (cachedItems.isNotEmpty()) cachedItems else feedAdapter.getTrackItems() as List<TrackItem>
            Log.d("SIGIS_TOOL", "addToPlaylist by indices=$numbers source=${source.size}")
            // The numbers are 1-based, so 1 maps to source[0]. Numbers such as 0 or anything above
            // source.size are skipped without notice.
            songs = numbers.mapNotNull { source.getOrNull(it - 1) }
        } else {
            // With no indices, the service's current now-playing value is used, and a missing
            // service or nothing playing both give null.
            val np = FenbeNorService.instance?.musicPlayer?.nowPlayingFlow?.value
            if (np == null) {
                Log.w("SIGIS_TOOL", "addToPlaylist NO_NOW_PLAYING")
                return "Nieko negroja"
            }
            Log.d("SIGIS_TOOL", "addToPlaylist by nowPlaying='${np.title}'")
            songs = listOf(TrackItem(np.videoId, np.title, np.artist, np.thumbnailUrl, np.duration))
        }

        // This is reached when every given number failed to parse or was out of range.
        if (songs.isEmpty()) {
            Log.w("SIGIS_TOOL", "addToPlaylist EMPTY items")
            return getString(R.string.va_no_songs_by_numbers)
        }

        // The current song count also seeds the positions given out below.
        var count = repository.getPlaylistSongCount(playlist.id)
        if (!isAdmin() && count + songs.size > Int.MAX_VALUE) {
            Log.w("SIGIS_TOOL", "addToPlaylist LIMIT_EXCEEDED current=$count add=${songs.size} max=${Int.MAX_VALUE}")
            return getString(R.string.va_cannot_playlist_limit, count, Int.MAX_VALUE)
        }
        // position = count++ numbers the new songs one after another from the existing count: with
        // 4 songs already stored, three added songs get positions 4, 5 and 6.
        val newSongs = songs.map { song ->
            PlaylistSong(
                playlistId = playlist.id,
                videoId = song.videoId,
                title = song.title,
                artist = song.channelName,
                thumbnailUrl = song.thumbnailUrl,
                duration = song.duration,
                position = count++
            )
        }
        repository.savePlaylistSongs(playlist.id, newSongs.map { LikedSong(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) })
        Log.d("SIGIS_TOOL", "addToPlaylist ADDED ${newSongs.size} songs to '${playlist.name}'")
        // One song gets a message naming its title, and several songs get a message with the
        // count.
        return if (songs.size == 1) getString(R.string.va_added_single, songs[0].title, playlist.name)
        else getString(R.string.va_added_multiple, songs.size, playlist.name)
    } catch (e: Exception) {
        Log.e("SIGIS_TOOL", "addToPlaylist FAILED: ${e.message}")
        return getString(R.string.common_error_with_message, e.message ?: "")
    }
}
