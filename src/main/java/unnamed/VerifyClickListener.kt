package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.fenbenor.app.ui.WelcomeActivity
import kotlinx.coroutines.launch

/**
 * The Welcome verify buttons: kind 0 checks the invite code ([InviteCodeVerifier]), kind 1 the
 * recovery phrase ([RecoveryPhraseVerifier]). An empty input or a check already running does
 * nothing; otherwise the error is hidden, the keyboard closed and the shared spinner shown.
 */
class VerifyClickListener(
    private val activity: WelcomeActivity,
    private val input: EditText,
    private val errorView: TextView,
    private val progress: ProgressBar,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val text = input.text.toString().trim()
        if (activity.loading || text.isEmpty()) return
        errorView.visibility = View.GONE
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(input.windowToken, 0)
        activity.setLoading(true, progress)
        activity.lifecycleScope.launch {
            if (kind == 0) {
                InviteCodeVerifier(activity, progress, errorView, text).run()
            } else {
                RecoveryPhraseVerifier(activity, progress, errorView, text).verify()
            }
        }
    }
}
