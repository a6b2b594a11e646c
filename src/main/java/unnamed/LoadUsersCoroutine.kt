/*
 * Debounces a user search, runs the request off the main thread, and refills the container with
 * one invite row per user, adding a "nothing found" line when no row was added.
 */
package unnamed

import android.widget.LinearLayout
import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun loadUsers(container: LinearLayout, activity: MainActivity, sheet: com.google.android.material.bottomsheet.BottomSheetDialog, query: String) {
    delay(300L) // debounce
    // A failed request returns before the container is cleared, so the earlier results stay on
    // screen.
    val json = try { withContext(Dispatchers.IO) { MainActivity.executeUserSearchRequest(query) } } catch(e: Exception) { return }
    try {
        container.removeAllViews()
        val users = json?.getAsJsonArray("users")
        users?.forEach { el ->
            val o = el.asJsonObject
            // Entries without an id or nickname are skipped; avatar fields may be absent or JSON
            // null and are passed on as null.
            val invId = o.get("id")?.asInt ?: return@forEach
            val nick = o.get("nickname")?.asString ?: return@forEach
            val avType = o.get("avatar_type")?.takeIf { !it.isJsonNull }?.asString
            val avData = o.get("avatar_data")?.takeIf { !it.isJsonNull }?.asString
            container.addView(MainActivity.createInviteRow(activity, nick, invId, sheet, avType, avData))
        }
        // This is also true when the users array is missing, because then no rows were added.
        if (container.childCount == 0) {
            val tv = TextView(activity).apply {
                this.text = activity.getString(R.string.main_nothing_found); setTextColor(0xFF888888.toInt()); textSize = 13f
                setPadding(0,16,0,0)
            }
            container.addView(tv)
        }
    } catch (_: Exception) { }
}
