/*
 * Builds a string map describing the trashed entries. It holds their count, a fixed max of "30",
 * and a newline-separated list of titles, or the empty-text resource when there are none.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity

class TrashInfoLoader(private val activity: MainActivity) {
    suspend operator fun invoke(): Map<String, String> {
        val entries = activity.repository.trashDao.getAllTrashed()
        Log.d("SIGIS_TOOL", "getTrashInfo songs=${entries.size}")
        val formatted = if (entries.isEmpty()) {
            activity.getString(R.string.va_empty)
        } else {
            // For example, two entries titled A and B give "- A\n- B".
            entries.joinToString("\n") { "- ${it.title}" }
        }
        return mapOf(
            "count" to entries.size.toString(),
            "max" to "30",
            "songs" to formatted
        )
    }
}
