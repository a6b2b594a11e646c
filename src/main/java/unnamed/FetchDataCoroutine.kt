/*
 * Runs fetchTrackInfo with mediaLock and the query on the IO dispatcher.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MusicPlayerController.fetchTrackData(query: String) = withContext(Dispatchers.IO) { fetchTrackInfo(mediaLock, query) }
