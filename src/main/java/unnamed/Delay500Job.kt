package unnamed

import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A timeout gives 0, the same value a real 0 result gives.
 */
suspend fun run(): Long {
    // Waits at most 500 ms for the value, falling back to 0
    val result: Long? = withTimeoutOrNull(500L) { loadLongValue() }
    return result ?: 0L
}

/** The playback position (ms) of the player service, read on the main thread; 0 without a player. */
private suspend fun loadLongValue(): Long = withContext(Dispatchers.Main) {
    FenbeNorService.instance?.musicPlayer?.getSavedPosition() ?: 0L
}
