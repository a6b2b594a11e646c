package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Wires the "change nickname" row from the server's cooldown (`GET /api/user/nickname-status`
 * → `can_change`): while a change is allowed the row opens the nickname sheet (the default branch
 * of SettingsClickListener); during the cooldown the row is dimmed, shows the cooldown notice and
 * only repeats it when tapped. Without an answer the row stays usable (the server still checks).
 */
class NicknameCooldownUpdater(
    private val row: LinearLayout,
    private val status: TextView,
    private val activity: SettingsActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val resp = ApiClient.get("/api/user/nickname-status")
        val canChange = resp?.get("can_change")?.asBoolean ?: true
        if (canChange) {
            row.alpha = 1f
            status.visibility = View.GONE
            row.setOnClickListener(SettingsClickListener(activity, 19))
        } else {
            row.alpha = 0.5f
            status.visibility = View.VISIBLE
            status.text = activity.getString(R.string.settings_nickname_cooldown)
            row.setOnClickListener {
                Toast.makeText(activity, activity.getString(R.string.settings_nickname_cooldown), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
