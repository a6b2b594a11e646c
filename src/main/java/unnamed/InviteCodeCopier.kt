/*
 * Copies an invite code to the clipboard as plain text, then confirms with a short toast; since it
 * is a no-argument function type, an instance can be passed directly as a callback.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity

class InviteCodeCopier(
    private val activity: SettingsActivity,
    private val inviteCode: String
) : () -> Unit {
    override fun invoke() {
        val cm =
            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Volume-X Invite", inviteCode))
        Toast.makeText(
            activity,
            activity.getString(R.string.toast_code_copied),
            Toast.LENGTH_SHORT
        ).show()
    }
}
