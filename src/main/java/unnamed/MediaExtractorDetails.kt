package unnamed

import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fast search (VideoSearcher, /api/search): up to [limit] tracks for [query]. */
suspend fun MediaExtractor2.fetchDetails(query: String, limit: Int): List<TrackItem> =
    withContext(Dispatchers.IO) { VideoSearcher(query, limit).search() }
