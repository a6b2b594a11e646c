/*
 * Loads the songs for a source on the IO dispatcher, converts them to track items in shuffled
 * order and plays the first with the rest as its queue.
 */
package unnamed

import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun playlistPlayer(songSource: ChatItemCallback, activity: MainActivity) {
    val tracks = withContext(Dispatchers.IO) { activity.request(songSource) as List<PlaylistSong> }
    // Returning early on an empty result keeps playlist[0] below from throwing.
    if (tracks.isEmpty()) return
    val playlist = tracks.map { t ->
        TrackItem(
            videoId      = t.videoId,
            title        = t.title,
            channelName  = t.artist,
            thumbnailUrl = t.thumbnailUrl,
            duration     = t.duration
        )
    }.shuffled()
    val first  = playlist[0]
    activity.playTrack(first, playlist)
}
