/*
 * Forwards key, limit and the from/to range to the extractor. Any Exception it throws yields an
 * empty list, so a failure looks the same as no results.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem

class RangeQueryFetcher(
    private val source: TrackSearchFilter,
    private val key: String,
    private val limit: Int,
    private val from: Long,
    private val to: Long
) {
    
    suspend fun fetch(): List<TrackItem> {
        return try {
            source.extractor.fetchWithOptions(key, limit, from, to)
        } catch (e: Exception) {
            emptyList()
        }
    }
}
