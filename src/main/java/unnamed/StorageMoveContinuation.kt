package unnamed

import android.content.Context
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Moves the stored files into the chosen folder (the app's Music folder when [path] is empty),
 * saves the new path and reports how many files were moved or failed.
 */
suspend fun moveStorage(
    path: String,
    activity: SettingsActivity,
    file: File
) {
    val dst = if (path.isEmpty()) {
        // Uses internal storage when external files are unavailable.
        activity.getExternalFilesDir("Music") ?: File(activity.filesDir, "Music")
    } else {
        File(path)
    }
    dst.mkdirs()
    // Preferences and summaries update only after the transfer returns.
    val result = withContext(Dispatchers.IO) { StorageTransfer(file, dst) }
    activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
        .edit()
        .putString("storage_path", path)
        .apply()
    activity.updateStorageLocationSummary()
    activity.refreshStorageSummary()
    activity.refreshDownloadLocation()
    // Only a non-zero count is appended, e.g. " (2 nepavyko)".
    val tail = if (result.failed > 0) " (${result.failed} nepavyko)" else ""
    Toast.makeText(
        activity,
        activity.getString(R.string.settings_storage_moved, result.moved) + tail,
        Toast.LENGTH_LONG
    ).show()
}

/** The launchable form of [moveStorage], as DispatchAction (Java) starts it. */
class StorageMoveContinuation(
    private val path: String,
    private val activity: SettingsActivity,
    private val file: File,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        moveStorage(path, activity, file)
    }
}
