/*
 * Removes a friendship by sending its id as friendship_id through rejectFriendRequest on the IO
 * dispatcher. Back on the caller's context, it shows a toast naming the friend, closes the sheet
 * and reloads the friend bubbles. Any exception shows a generic error toast and leaves the sheet
 * open.
 */
package unnamed
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeFriendCoroutine(
  activity: MainActivity,
  name: String,
  sheet: BottomSheetDialog,
  holder: Any?,
  friendshipId: Int,
) {
  try {
    val result = JsonObject()
    result.addProperty("friendship_id", friendshipId)
    withContext(Dispatchers.IO) {
      rejectFriendRequest(result)
    }
    Toast.makeText(activity, activity.getString(R.string.profile_removed, name),
        Toast.LENGTH_SHORT).show()
    sheet.dismiss()
    activity.loadFriendBubbles()
  } catch (e: Exception) {
    Toast.makeText(activity, R.string.common_error, Toast.LENGTH_SHORT).show()
  }
}
