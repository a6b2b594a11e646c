/*
 * Unpairs the TV at an adapter position off the main thread and updates the settings sheet from
 * the JSON reply. Only a true "success" field counts as success; that dismisses the dialog and
 * refreshes the pairing list, while any other reply restores the detach button.
 */
package unnamed
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun detachDevice(
    activity: SettingsActivity,
    dialog: BottomSheetDialog,
    button: View,
    adapterPos: Int,
) {
    // Only unpairTv runs on IO, so the dialog, button and toasts are changed back on the caller's
    // context.
    val json = withContext(Dispatchers.IO) {
        unpairTv(adapterPos)
    }
    if (json != null &&
        json.has("success") && json.get("success").asBoolean) {
        Toast.makeText(activity, activity.getString(R.string.settings_devices_detached), Toast.LENGTH_SHORT).show()
        dialog.dismiss()
        activity.refreshTvPairing()
    } else {
        // Re-enable the button so the user can retry
        (button as TextView).isEnabled = true
        button.text = activity.getString(R.string.settings_devices_detach)
        Toast.makeText(activity, activity.getString(R.string.toast_failed), Toast.LENGTH_SHORT).show()
    }
}
