package unnamed

import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Follows the player's now-playing item on the main screen: every change refreshes the feed's
 * now-playing row through [refreshNowPlaying] (half a second later, on tabs 0 and 2 only). Started
 * by MediaBrowserCallback once the browser is connected; the third argument is not used.
 */
class NowPlayingObserver(
    private val nowPlaying: StateFlow<NowPlaying?>,
    private val activity: MainActivity,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        nowPlaying.collect { refreshNowPlaying(activity) }
    }
}
