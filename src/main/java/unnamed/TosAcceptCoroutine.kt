/*
 * Accepts the terms of service on the server, then records acceptance locally and restarts startup
 * routing, or re-enables the button for another try.
 */
package unnamed

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.TosActivity
import kotlinx.coroutines.launch

suspend fun tosAccept(activity: TosActivity, btn: TextView) {
        val response = ApiClient.post("/api/tos/accept", JsonObject())
        // Success needs a non-null response whose success field is true.
        if (response != null && response.has("success") && response.get("success").asBoolean) {
            val pendingVer = activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
                .getString("pending_tos_version", "") ?: ""
            // With no stored pending version, a fixed built-in version is recorded instead.
            val acceptedVer = pendingVer.ifEmpty { "2026-03-19" }
            activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("tos_accepted", true)
                .putString("accepted_tos_version", acceptedVer)
                .remove("pending_tos_version")
                .apply()
            activity.scope.launch { startupRouteCoroutine(activity) }
        } else {
            // Restores the button so the user can retry.
            btn.isEnabled = true
            btn.text = activity.getString(R.string.common_continue)
            Toast.makeText(activity, activity.getString(R.string.tos_error_retry), Toast.LENGTH_SHORT).show()
        }
}
