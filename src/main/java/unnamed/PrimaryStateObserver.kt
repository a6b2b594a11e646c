package unnamed

import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Follows the player's loading flag on the player screen: the up-next list is redrawn on every
 * change, so the current row switches between its loading and "now playing" subtitles. Started by
 * MediaBrowserCallback once the browser is connected; the third argument is not used.
 */
class PrimaryStateObserver(
    private val musicPlayer: MusicPlayerController,
    private val activity: PlayerActivity,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        musicPlayer.isLoading.collect { activity.upNextAdapter.notifyDataSetChanged() }
    }
}
