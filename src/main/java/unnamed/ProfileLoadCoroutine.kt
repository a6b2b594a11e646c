/*
 * Loads a friend's profile on the IO dispatcher and fills the container with either a profile card
 * or an error message. The progress bar is hidden on each of the three outcomes: null profile,
 * loaded profile, or exception. The avatar, dialog, scope and holder are only handed on to
 * AppUtils.buildProfileCard.
 */
package unnamed
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.avatar.AvatarView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun profileLoadCoroutine(
    progressBar: ProgressBar,
    container: LinearLayout,
    activity: MainActivity,
    scale: Float,
    frame: FrameLayout,
    avatar: AvatarView,
    profileBinder: BottomSheetDialog,
    profileSettings: CoroutineScope,
    viewModel: ActivityHolder,
    userId: Int
) {
    try {
        // The cast makes a non-JsonObject result throw ClassCastException, which the catch below
        // turns into an error message.
        val profile: JsonObject? = withContext(Dispatchers.IO) {
            loadFriendProfile(userId) as JsonObject?
        }
        // These view calls run back on the caller's dispatcher after withContext returns, not on
        // IO.
        if (profile == null) {
            progressBar.setVisibility(View.GONE)
            // A null result shows the profile_load_failed text instead of a card.
            container.addView(AppUtils.buildEmptyMessage(activity, scale, activity.getString(R.string.profile_load_failed)))
        } else {
            progressBar.setVisibility(View.GONE)
            AppUtils.buildProfileCard(
                activity,
                scale,
                container,
                avatar,
                profileBinder,
                profile,
                profileSettings,
                viewModel
            )
        }
    } catch (e: Exception) {
        progressBar.setVisibility(View.GONE)
        // An exception without a message is formatted with an empty string.
        container.addView(AppUtils.buildEmptyMessage(activity, scale, activity.getString(R.string.common_error_with_message, e.message ?: "")))
    }
}
