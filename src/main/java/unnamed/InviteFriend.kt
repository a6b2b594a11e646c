/*
 * Sends a friend request for the target user id on the IO dispatcher and reports the outcome with
 * a toast. On success it reloads and closes the dialog; on failure it maps known error codes to
 * messages, and any thrown exception shows a generic invite error.
 */
package unnamed

import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun inviteFriend(activity: MainActivity, targetUserId: Int, dialog: com.google.android.material.bottomsheet.BottomSheetDialog, reload: () -> Unit) {
    try {
        val body = JsonObject().apply { addProperty("target_id", targetUserId) }
        val resp = withContext(Dispatchers.IO) { friendRequest(body) }
        // A null response or a missing success field counts as failure.
        val ok = resp?.get("success")?.asBoolean == true
        val error = resp?.get("error")?.asString
        if (ok) {
            Toast.makeText(activity, activity.getString(R.string.friends_invite_sent), Toast.LENGTH_SHORT).show()
            reload()
            dialog.dismiss()
        } else {
            val msg = when (error) {
                "already_friends", "already_friends_parent_child" ->
                    activity.getString(R.string.friends_invite_already_friends)
                "already_pending" ->
                    activity.getString(R.string.friends_invite_already_pending)
                else ->
                    activity.getString(R.string.toast_error_fmt, error)
            }
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            // An already pending invite still triggers reload, but unlike success the dialog stays
            // open.
            if (error == "already_pending") reload()
        }
    } catch (e: Exception) {
        Toast.makeText(activity, activity.getString(R.string.friends_invite_error), Toast.LENGTH_SHORT).show()
    }
}
