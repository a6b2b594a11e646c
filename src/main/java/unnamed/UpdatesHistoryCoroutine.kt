/*
 * Shows the version history in a dialog after loading it once on the IO dispatcher and caching it
 * on the activity. A suspend-lambda class wraps the call so it can be launched.
 */
package unnamed
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updatesHistoryLoad(activity: SettingsActivity, progress: BottomSheetDialog, title: String) {
        // A cached list is reused; otherwise the list loads on IO and is stored, so an empty
        // result is cached too and never refetched.
        val all = activity.versionList ?: withContext(Dispatchers.IO) { settingsInitCoroutine(activity) }.also { activity.versionList = it }
        // The progress sheet closes on both paths, before the empty check.
        progress.dismiss()
        if (all.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.settings_no_updates_history), Toast.LENGTH_SHORT).show()
            return
        }
        activity.showUpdatesHistoryDialog(title, all)
}

/** The launchable form of [updatesHistoryLoad], as SettingsClickListener (Java) starts it. */
class UpdatesHistoryCoroutine(
    private val activity: SettingsActivity,
    private val progress: BottomSheetDialog,
    private val title: String,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        updatesHistoryLoad(activity, progress, title)
    }
}
