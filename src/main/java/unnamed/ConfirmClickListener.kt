package unnamed

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.fenbenor.app.ui.NicknameActivity
import kotlinx.coroutines.launch

/**
 * Confirms the nickname once the check found it free: the input is locked, the button swapped for
 * the spinner and the name submitted ([submitNicknameJob]); a failed submit gives both back. kind is
 * the listener slot the screen gives it (3).
 */
class ConfirmClickListener(private val activity: NicknameActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity.submitting || !activity.isNicknameAvailable) return
        val nick = activity.nicknameInput.text.toString().trim()
        if (nick.isEmpty()) return
        activity.submitting = true
        activity.debounceJob?.cancel()
        activity.nicknameInput.isEnabled = false
        activity.confirmBtn.visibility = View.INVISIBLE
        activity.progressBar.visibility = View.VISIBLE
        activity.lifecycleScope.launch {
            try {
                submitNicknameJob(activity, nick)
            } finally {
                activity.submitting = false
            }
        }
    }
}
