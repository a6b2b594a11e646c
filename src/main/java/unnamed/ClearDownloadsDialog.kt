/*
 * Runs as a coroutine body whose invoke simply calls show. show reads the liked video ids and
 * counts the local tracks on the IO dispatcher, then either shows a toast when there are none or
 * opens a confirmation dialog. Confirming launches clearDownloadsCoroutine with the liked ids as a
 * set.
 */
package unnamed

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Loads the download count off the main thread and asks for confirmation before deleting downloads. */
internal class ClearDownloadsDialog(private val activity: SettingsActivity) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /** The form SettingsClickListener (Java) launches: the dialog is shown by the coroutine. */
    constructor(activity: SettingsActivity, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?) : this(activity)

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = show()

    suspend fun show() {
        // The liked ids are read before the count so the confirm lambda can capture them; they are
        // never refreshed while the dialog is open.
        val likedIds = withContext(Dispatchers.IO) { activity.helper.dao.getLikedVideoIds() }
        val total = withContext(Dispatchers.IO) {
            AppUtils.loadLocalTracks(activity).size
        }
        if (total == 0) {
            Toast.makeText(activity, activity.getString(R.string.settings_clear_downloads_empty), Toast.LENGTH_SHORT).show()
            return
        }
        DialogUtils.showConfirmDialog(
            activity,
            activity.getString(R.string.settings_clear_downloads_title),
            activity.getString(R.string.settings_clear_downloads_message, total),
            activity.getString(R.string.common_delete), null, true, null,
        ) {
            // A new main-dispatcher scope is used, so the deletion does not depend on the
            // coroutine that showed the dialog.
            CoroutineScope(Dispatchers.Main).launch {
                clearDownloadsCoroutine(activity, likedIds.toSet())
            }
        }
    }
}
