/*
 * Sends a friend request for the id in inviteObject on the IO dispatcher and reports the outcome
 * as a short toast. The toast shows the success message, the server's error text, a generic error,
 * or a network error if anything throws.
 */
package unnamed

import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendFriendInvite(activity: MainActivity, inviteObject: JsonObject) {
    try {
        val jsonObject = JsonObject()
        // A missing id is sent as target 0.
        jsonObject.addProperty("target_id", inviteObject.get("id")?.asInt ?: 0)
        val response = withContext(Dispatchers.IO) { friendRequest(jsonObject) }
        if (response != null && response.get("success")?.asBoolean == true) {
            Toast.makeText(activity, activity.getString(R.string.friends_invite_sent), Toast.LENGTH_SHORT
            ).show()
        } else {
            val errorMsg = response?.get("error")?.asString ?: activity.getString(R.string.common_error)
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
    }
}
