/*
 * Removes the track from liked songs on the IO dispatcher, then, back in the caller's context and
 * only after removal finishes, shows a short toast and reloads liked songs.
 */
package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeLikedToast(activity: MainActivity, item: TrackItem) {
            withContext(Dispatchers.IO) { removeTrack(activity, item) }
            android.widget.Toast.makeText(activity, R.string.main_removed_from_liked, android.widget.Toast.LENGTH_SHORT).show()
            loadLikedSongsCoroutine(activity)
        }
