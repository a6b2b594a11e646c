/*
 * Loads the liked ids and an artist's search results on the IO dispatcher, then shows them in the
 * list, adapter and header image on the caller's dispatcher. The progress bar is hidden in every
 * case, and the empty text shows only when no tracks remain.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import coil.load
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadArtistSongs(
    likedIds: LinkedHashSet<String>,
    songListState: SongListState,
    progressBar: ProgressBar,
    emptyText: TextView,
    activity: Activity,
    adapter: TrackAdapter,
    artistImage: ImageView,
    repository: MusicRepository,
    searchService: MediaExtractor2,
    artistName: String,
) {
    val loadedIds = withContext(Dispatchers.IO) { loadLikedIds(repository) }
    // The set is refilled in place, so code that shares it sees the new ids.
    likedIds.clear()
    likedIds.addAll(loadedIds)
    var songs: List<TrackItem> = withContext(Dispatchers.IO) { searchChannelSongs(searchService, artistName) }
    // Prefer the tracks of the artist's own channel when there are any
    val channelSongs = songs.filter { it.channelName.equals(artistName, ignoreCase = true) }
    // If no result comes from a matching channel, all results are kept; for example, with no
    // "ADELE" channel track, every hit for "Adele" stays.
    if (channelSongs.isNotEmpty()) {
        songs = channelSongs
    }
    songListState.songs = songs
    progressBar.visibility = View.GONE
    if (songs.isEmpty()) {
        emptyText.text = activity.getString(R.string.artist_songs_empty)
        emptyText.visibility = View.VISIBLE
    } else {
        emptyText.visibility = View.GONE
        adapter.items.clear()
        adapter.items.addAll(songs)
        adapter.notifyDataSetChanged()
        // The first track's thumbnail serves as the artist picture, and the image is left
        // unchanged when that track has none.
        val thumbnailUrl = songs.firstOrNull()?.thumbnailUrl
        if (!thumbnailUrl.isNullOrEmpty()) {
            artistImage.load(thumbnailUrl)
        }
    }
}
