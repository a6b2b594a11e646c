package unnamed

import android.app.Dialog
import android.view.View
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.PlayerActivity

/**
 * A friend row of the player's friend picker: closes the sheet and sends [track] to [friend].
 * [kind] is the picker's row kind (3 = friend row).
 */
class DialogItemClickListener(
    private val dialog: Dialog,
    private val friend: FriendInfo,
    private val activity: PlayerActivity,
    private val track: TrackItem,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        activity.scope.shareSongCoroutine(friend.id, track, activity, friend.name)
    }
}
