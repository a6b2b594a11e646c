package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.fenbenor.app.ui.NicknameActivity
import kotlinx.coroutines.launch

/**
 * Each edit of the nickname cancels the pending availability check and disables confirm until a
 * new check ([checkNickname], which waits 500 ms first) says the name is free. kind is the
 * listener slot the screen gives it (2).
 */
class NicknameTextWatcher(private val activity: NicknameActivity, private val kind: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        activity.debounceJob?.cancel()
        activity.isNicknameAvailable = false
        NicknameActivity.setConfirmEnabled(activity, false)
        val nick = s?.toString()?.trim() ?: ""
        if (nick.isEmpty()) {
            activity.nicknameStatus.visibility = View.GONE
            return
        }
        activity.debounceJob = activity.lifecycleScope.launch { activity.checkNickname(nick) }
    }
}
