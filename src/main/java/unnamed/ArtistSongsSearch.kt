package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity

suspend fun searchArtistSongs(artist: FeedArtist, activity: MainActivity): List<TrackItem> {
    // Strip the usual channel suffixes so the search matches the artist itself
    var searchName = artist.name.removeSuffix(" - Topic").removeSuffix("VEVO").removeSuffix("Official").trim().toString()
    // A name made only of suffixes falls back to the full name.
    if (searchName.isEmpty()) searchName = artist.name
    val result = activity.stateHolder.fetchWithOptions(searchName, 14)
    // An empty result retries once with " songs" appended, as "X songs".
    return if (result.isNotEmpty()) result else {
        activity.stateHolder.fetchWithOptions("$searchName songs", 14)
    }
}
