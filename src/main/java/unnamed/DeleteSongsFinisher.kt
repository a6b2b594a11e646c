/*
 * Finishes a song deletion: runs CacheCleanupJob on the IO dispatcher, shows a count-aware toast,
 * then clears the selection and starts the arena session.
 */
package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteSongsFinisher(private val activity: MainActivity, private val count: Int) {
    suspend fun finish() {
        withContext(Dispatchers.IO) { CacheCleanupJob(activity, null).invoke(this, null) }
        // A count of exactly 1 picks the singular string; both strings get count as their format
        // argument.
        Toast.makeText(
            activity,
            if (count == 1) activity.getString(R.string.delete_songs_done_one, count)
            else activity.getString(R.string.delete_songs_done_many, count),
            Toast.LENGTH_SHORT
        ).show()
        activity.clearSelection()
        activity.startArenaSession()
    }
}
