package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun dispatchRequest(player: MusicPlayerController, key: String): Any? {
    // StreamResolver runs on the IO pool; its untyped result is returned as is.
    return withContext(Dispatchers.IO) { StreamResolver(player.mediaLock, key) }
}
