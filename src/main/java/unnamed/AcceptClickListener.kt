package unnamed

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.fenbenor.app.R
import com.fenbenor.app.ui.TosActivity
import kotlinx.coroutines.launch

/**
 * The terms accept button: with both boxes ticked it locks itself and sends the acceptance
 * ([tosAccept], which re-enables it on failure); otherwise it asks for both ticks. kind is the
 * listener slot the screen gives it (5).
 */
class AcceptClickListener(
    private val tosCheckbox: CheckBox,
    private val privacyCheckbox: CheckBox,
    private val activity: TosActivity,
    private val button: TextView,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!tosCheckbox.isChecked || !privacyCheckbox.isChecked) {
            Toast.makeText(activity, activity.getString(R.string.tos_check_both), Toast.LENGTH_SHORT).show()
            return
        }
        button.isEnabled = false
        button.text = activity.getString(R.string.dialog_loading)
        activity.lifecycleScope.launch { tosAccept(activity, button) }
    }
}
