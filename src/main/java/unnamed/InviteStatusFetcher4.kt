/*
 * Saves the storage limit and unlimited-invites flag from the invite status endpoint to shared
 * preferences, then returns ProfileSync.pullProfile's result even if the request or the save
 * failed.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.SplashActivity

suspend fun loadInviteStatus(activity: SplashActivity): SyncResult {
    try {
        val response: JsonObject? = ApiClient.get("/api/invite/status")
        try {
            // A missing response or field stores 5 GB and false.
            val limitGb = response?.get("storage_limit_gb")?.asFloat ?: 5f
            val unlimited = response?.get("unlimited_invites")?.asBoolean ?: false
            activity.getSharedPreferences("fenbenor_prefs", android.content.Context.MODE_PRIVATE)
                .edit()
                .putFloat("storage_limit_gb", limitGb)
                .putBoolean("is_admin", unlimited)
                .apply()
        } catch (_: Exception) {
        }
    } catch (_: Exception) {
    }
    return ProfileSync.pullProfile(activity)
}
