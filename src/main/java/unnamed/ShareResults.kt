package unnamed

import android.app.Activity
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.PlayerActivity
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

/** Lets the user pick the friend to send [track] to; the pick sends it. */
fun showFriendPicker(activity: MainActivity, track: TrackItem, friends: List<FriendInfo2>) {
    val names = friends.map { it.friendName }.toTypedArray()
    AlertDialog.Builder(activity)
        .setTitle(R.string.share_pick_friend_title)
        .setItems(names) { dialog, which ->
            dialog.dismiss()
            val friend = friends[which]
            activity.coroutineScope.launch { shareSongTask(friend.friendId, track, activity, friend.friendName) }
        }
        .show()
}

/** Tells the user whether the song reached [friendName]: the server's error text when it did not. */
fun handleShareResult(resp: JsonObject?, activity: MainActivity, friendName: String) =
    toastShareResult(activity, resp, friendName)

/** The share request failed before the server answered. */
fun showShareError(activity: MainActivity, e: Exception) {
    Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show()
}

/** The player screen's form of [handleShareResult]. */
fun showShareResult(activity: PlayerActivity, result: JsonObject?, friendName: String) =
    toastShareResult(activity, result, friendName)

private fun toastShareResult(activity: Activity, resp: JsonObject?, friendName: String) {
    val text = if (resp?.get("success")?.asBoolean == true) {
        activity.getString(R.string.main_sent_to_friend, friendName)
    } else {
        resp?.get("error")?.takeIf { !it.isJsonNull }?.asString ?: activity.getString(R.string.common_error)
    }
    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
}
