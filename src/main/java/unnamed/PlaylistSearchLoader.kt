package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity

class PlaylistSearchLoader(private val activity: MainActivity, private val query: String) {
    suspend fun search(): List<TrackItem> {
        // Any failure yields an empty list, indistinguishable from no results.
        return try {
            activity.stateHolder.fetchDetails(query, 1)
        } catch (e: Exception) {
            emptyList()
        }
    }
}
