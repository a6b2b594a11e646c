/*
 * Reads the first list that the repository's playlists flow emits and returns each playlist's name
 * in the same order.
 */
package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.first

class PlaylistNamesLoader(private val activity: MainActivity) {
    
    suspend fun load(): List<String> {
        val repository = activity.repository
        val playlists = repository.getPlaylists().first() as Iterable<Playlist>
        return playlists.map { it.name }
    }
}
