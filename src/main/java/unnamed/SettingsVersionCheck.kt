/*
 * Asks the server for the recommended app version and updates the settings screen. When a newer
 * version exists, the summary shows both versions and the update badge appears. Otherwise the
 * summary says the app is current and the badge is hidden.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.SettingsActivity

internal suspend fun checkSettingsVersion(activity: SettingsActivity, current: String) {
    try {
        // A response that is not a JSON object, or one with no recommended_version, falls to the
        // "latest" branch.
        val response = ApiClient.get("/api/version") as? JsonObject
        val latest = response?.get("recommended_version")?.asString
        if (latest != null && SettingsActivity.isNewerVersion(activity, latest, current)) {
            activity.findViewById<android.widget.TextView>(R.id.versionSummary).text =
                activity.getString(R.string.settings_version_update_to_fmt, current, latest)
            activity.findViewById<android.widget.TextView>(R.id.updateBadge)
                .visibility = android.view.View.VISIBLE
        } else {
            activity.findViewById<android.widget.TextView>(R.id.versionSummary).text =
                activity.getString(R.string.settings_version_latest_fmt, current)
            activity.findViewById<android.widget.TextView>(R.id.updateBadge)
                .visibility = android.view.View.GONE
        }
    } catch (_: Exception) {
        // On an exception only the summary text changes, and the badge keeps its previous
        // visibility.
        activity.findViewById<android.widget.TextView>(R.id.versionSummary).text =
            activity.getString(R.string.settings_version_check_failed_fmt, current)
    }
}
