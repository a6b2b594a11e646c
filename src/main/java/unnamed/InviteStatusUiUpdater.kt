/*
 * Fetches invite status and applies it to the settings screen. The unlimited-invites flag is kept
 * on the activity and saved as is_admin, and the storage limit is saved before the storage summary
 * is refreshed. The badge and status line then show either an infinity sign or the remaining
 * count, with the used/max, active and pending counts joined by a middle dot. The developer
 * section is made visible only when the flag is true.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.SettingsActivity

suspend fun updateInviteStatus(activity: SettingsActivity, tvInviteBadge: TextView, tvInviteStatus: TextView) {
    // A null response leaves every value at its default: flag false, counts 0, storage 5 GB, max
    // 1, used 0.
    val res = ApiClient.get("/api/invite/status") as JsonObject?
    val newAdmin = res?.get("unlimited_invites")?.asBoolean ?: false
    activity.pendingFlag = newAdmin
    activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
        .edit().putBoolean("is_admin", activity.pendingFlag).apply()
    val activeCount = res?.get("active_count")?.asInt ?: 0
    val pendingCount = res?.get("pending_count")?.asInt ?: 0
    res?.get("can_generate")?.asBoolean
    val storageGb = res?.get("storage_limit_gb")?.asFloat ?: 5f
    activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
        .edit().putFloat("storage_limit_gb", storageGb).apply()
    activity.refreshStorageSummary()
    tvInviteBadge.visibility = View.VISIBLE
    val max = res?.get("max_invites")?.asInt ?: 1
    val used = res?.get("used_invites")?.asInt ?: 0
    val remaining = max - used
    // A max of 999 or more is shown as unlimited, for example 1000. Otherwise max 5 with used 5
    // gives remaining 0, drawn with search_bg.
    if (max >= 999) {
        tvInviteBadge.text = "∞"
        tvInviteBadge.setBackgroundResource(R.drawable.invite_badge_bg)
        val parts = buildList {
            if (activeCount > 0) add(activity.getString(R.string.settings_invites_active_count, activeCount))
            if (pendingCount > 0) add(activity.getString(R.string.settings_pending_count_fmt, pendingCount))
        }
        tvInviteStatus.text = if (parts.isEmpty()) activity.getString(R.string.settings_unlimited_invites)
            else parts.joinToString(" · ")
    } else {
        tvInviteBadge.text = remaining.toString()
        tvInviteBadge.setBackgroundResource(
            if (remaining <= 0) R.drawable.search_bg else R.drawable.invite_badge_bg)
        tvInviteStatus.text = buildList {
            add(activity.getString(R.string.settings_invites_used_fmt, used, max))
            if (activeCount > 0) add(activity.getString(R.string.settings_invites_active_count, activeCount))
            if (pendingCount > 0) add(activity.getString(R.string.settings_pending_count_fmt, pendingCount))
        }.joinToString(" · ")
    }
    if (activity.pendingFlag) activity.findViewById<View>(R.id.devSection).visibility = View.VISIBLE
}
