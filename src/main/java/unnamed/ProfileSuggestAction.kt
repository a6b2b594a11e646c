package unnamed

import android.content.ContextWrapper
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenbenor.app.R
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * Confirm action of a profile sheet's "suggest what I'm playing" row (ProfileSuggestClickListener):
 * closes the sheet and sends the track playing now to the friend [friendId] / [friendName].
 */
class ProfileSuggestAction(
    private val sheet: BottomSheetDialog,
    private val holder: ActivityHolder,
    private val friendId: Int,
    private val friendName: String,
) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
        // MainActivity's sheet hands no activity along; the sheet's own context leads to it.
        var context = holder.activity ?: sheet.context
        while (context !is MainActivity && context is ContextWrapper) context = context.baseContext
        val activity = context as? MainActivity ?: return
        val playing = FenbeNorService.instance?.musicPlayer?.nowPlaying?.value
        if (playing == null) {
            Toast.makeText(activity, R.string.toast_nothing_playing, Toast.LENGTH_SHORT).show()
            return
        }
        activity.coroutineScope.launch { SendNowPlayingToFriend(activity, friendName, friendId, playing)() }
    }
}
