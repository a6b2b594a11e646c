/*
 * Searches via MediaExtractor2 and turns any exception into an empty list.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem

suspend fun searchQueryTask(query: String): List<TrackItem> {
    return try {
        MediaExtractor2().fetchDetails(query, 1)
    } catch (e: Exception) {
        emptyList()
    }
}
