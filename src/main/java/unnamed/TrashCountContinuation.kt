package unnamed

import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Counts the trashed entries off the main thread and shows the number on the trash tab.
 */
suspend fun showTrashCount(activity: MainActivity) {
    // Counting runs on the IO dispatcher; the lookup below waits for it.
    val count = withContext(Dispatchers.IO) {
        loadTrashCount(activity)
    }
    val text = activity.findViewById<TextView>(R.id.playlistSubTabTrashText)
    // The count fills the format placeholder.
    text.text = activity.getString(R.string.playlist_subtab_trash_fmt, count)
}
