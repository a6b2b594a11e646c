package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun dispatchRequest(player: MusicPlayerController, key: String): Any? {
    // Stream resolution runs on the IO pool.
    return withContext(Dispatchers.IO) { player.extractor.resolveStreams(key) }
}
