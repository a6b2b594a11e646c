package unnamed

import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.ui.MainActivity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class PlaylistNamesLoader(private val activity: MainActivity) {
    
    suspend fun load(): List<String> {
        val repository = activity.dataSource
        // Only Iterable is checked here; a wrong element type fails later inside map.
        val playlists = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            Rg.r(repository.getPlaylists(), continuation)
        } as Iterable<Playlist>
        // Keeps repository order and duplicate names; no playlists gives an empty list.
        return playlists.map { it.name }
    }
}
