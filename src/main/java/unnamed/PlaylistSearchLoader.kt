package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlin.coroutines.cancellation.CancellationException

class PlaylistSearchLoader(private val activity: MainActivity, private val query: String) {
    suspend fun search(): List<TrackItem> {
        // Any failure other than cancellation yields an empty list, indistinguishable from no results.
        return try {
            activity.stateHolder.fetchDetails(query, 1)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
    }
}
