/*
 * Waits half a second, then has the activity load liked songs.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.delay

suspend fun loadLikedSongsCoroutine(activity: MainActivity) {
    delay(500L)
    activity.loadLikedSongs()
}
