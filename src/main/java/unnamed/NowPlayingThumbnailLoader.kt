/*
 * Gets the dominant colour of the now-playing thumbnail from MainActivity, suspending until it
 * returns an Int or null.
 */
package unnamed

import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.ui.MainActivity

class NowPlayingThumbnailLoader(
    private val activity: MainActivity,
    private val playing: NowPlaying
) {

    suspend operator fun invoke(): Int? {
        val url = playing.thumbnailUrl
        return MainActivity.loadDominantColor(activity, url)
    }
}
