package unnamed

import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Follows the player's queue on the player screen: every new queue rebuilds the up-next list.
 * Started by MediaBrowserCallback once the browser is connected; the third argument is not used.
 */
class SecondaryStateObserver(
    private val musicPlayer: MusicPlayerController,
    private val activity: PlayerActivity,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        musicPlayer.queue.collect { activity.refreshUpNext() }
    }
}
