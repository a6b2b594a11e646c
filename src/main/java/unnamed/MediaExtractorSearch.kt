package unnamed

import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Backend search: up to [amount] tracks, optionally bounded by duration and sorted. */
suspend fun MediaExtractor2.fetchWithOptions(
    query: String,
    amount: Int,
    minMs: Long = 0,
    maxMs: Long = 0,
    sort: String? = null
): List<TrackItem> = withContext(Dispatchers.IO) {
    searchTracks(query, sort, amount, minMs, maxMs)
}

suspend fun MediaExtractor2.search(query: String, maxResults: Int): List<TrackItem> =
    fetchWithOptions(query, maxResults)
