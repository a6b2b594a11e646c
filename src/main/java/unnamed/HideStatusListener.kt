package unnamed

import android.content.SharedPreferences
import android.graphics.Color
import android.widget.TextView
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.SettingsActivity
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

/**
 * Confirmed "hide my status" change: the server is told (`POST /api/user/hide-status`), and only
 * when it agrees is the pref stored and the row redrawn (amber when hidden, green when visible).
 */
class HideStatusListener(
    private val activity: SettingsActivity,
    private val prefs: SharedPreferences,
    private val hide: Boolean,
) : () -> Unit {
    override fun invoke() {
        activity.scope.launch {
            val body = JsonObject().apply { addProperty("hide_status", hide) }
            val resp = ApiClient.post("/api/user/hide-status", body)
            if (resp?.get("success")?.asBoolean == true) {
                prefs.edit().putBoolean("hide_status", hide).apply()
                val value = activity.findViewById<TextView>(R.id.hideStatusValue)
                value.text = activity.getString(if (hide) R.string.settings_status_hidden else R.string.settings_status_visible)
                value.setTextColor(if (hide) Color.parseColor("#FFFFAB00") else Color.parseColor("#FF1DB954"))
            } else {
                val error = resp?.get("error")?.asString ?: activity.getString(R.string.common_network_error)
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
