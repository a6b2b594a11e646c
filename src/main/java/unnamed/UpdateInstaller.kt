/*
 * Downloads an update on the IO dispatcher, then updates UpdateActivity's UI. It installs
 * directly, first asks for the unknown-sources permission, or resets the screen when the download
 * yields no file.
 */
package unnamed

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.UpdateActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateInstaller(private val activity: UpdateActivity) {
    suspend fun install() {
        val file = withContext(Dispatchers.IO) {
            val downloadCall = downloadUpdate(activity)
            downloadCall as File?
        }
        if (file != null) {
            // Set first, then overwritten below when the permission is missing.
            activity.updateMessage.text = activity.getString(R.string.update_installing)
            if (!activity.packageManager.canRequestPackageInstalls()) {
                // The file is stored on the activity because the settings screen returns through
                // onActivityResult with request code 1001, not to this coroutine.
                activity.pendingFile = file
                activity.updateMessage.text = activity.getString(R.string.update_permission_required)
                Toast.makeText(
                    activity,
                    activity.getString(R.string.update_permission_prompt),
                    Toast.LENGTH_LONG
                ).show()
                // Opens the system page for this package's install-unknown-apps setting.
                activity.startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:${activity.packageName}")
                    ),
                    1001
                )
            } else {
                activity.installApk(file)
            }
        } else {
            // A null file means the download failed. These steps return the button, progress bar
            // and message to their idle state so the user can retry.
            activity.downloading = false
            activity.updateBtn.text = activity.getString(R.string.update_button)
            activity.updateBtn.backgroundTintList = ColorStateList.valueOf(0xFF1DB954.toInt())
            activity.progressBar.visibility = android.view.View.GONE
            activity.updateMessage.text = activity.getString(R.string.update_download_failed)
            // The skip button stays hidden when the intent's "force" extra is true; a missing
            // extra counts as false.
            if (!activity.intent.getBooleanExtra("force", false)) {
                activity.skipBtn.visibility = android.view.View.VISIBLE
            }
        }
    }
}
