package unnamed

import android.app.Activity
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchAndPlay(
    private val listener: (TrackItem) -> Unit,
    private val activity: Activity,
    private val query: String,
) {
    /**
     * The search runs on the IO dispatcher. No result shows "nothing found", and the
     * listener is not called.
     */
    suspend operator fun invoke() {
        val first = withContext(Dispatchers.IO) { MediaExtractor2().search(query, 1) }.firstOrNull()
        if (first != null) listener(first)
        else Toast.makeText(activity, activity.getString(R.string.main_nothing_found), Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Builds one query from title and artist and runs the search on [scope]. Blank parts are
         * skipped and only the ends of the joined text are trimmed: ("  A ", "B") searches "A  B".
         * When both parts are blank no search is launched.
         */
        @JvmStatic
        fun launch(scope: CoroutineScope, activity: Activity, title: String, artist: String, listener: (TrackItem) -> Unit) {
            val query = listOf(title, artist).filter { it.isNotBlank() }.joinToString(" ").trim()
            if (query.isEmpty()) return
            val search = SearchAndPlay(listener, activity, query)
            scope.launch { search() }
        }
    }
}
