/*
 * Fetches invite suggestions on the IO dispatcher. When the list is non-empty, it reveals the
 * suggestions label and appends one invite row per usable entry. Any exception stops the work
 * silently, and rows already added stay in place.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadSuggestions(
    suggestionsView: TextView,
    container: LinearLayout,
    activity: MainActivity,
    listener: com.google.android.material.bottomsheet.BottomSheetDialog,
) {
    try {
        val response: JsonObject? = withContext(Dispatchers.IO) { FetchSuggestions()() }
        val suggestions = response?.getAsJsonArray("suggestions")

        if (suggestions != null && suggestions.size() > 0) {
            suggestionsView.visibility = View.VISIBLE

            for (i in 0 until suggestions.size()) {
                val item = suggestions[i].asJsonObject
                // An entry missing its id or nickname is skipped without ending the loop.
                val id = item.get("id")?.asInt ?: continue
                val nickname = item.get("nickname")?.asString ?: continue
                // Avatar fields may be absent or JSON null. Both cases become a Kotlin null passed
                // to createInviteRow.
                val type = item.get("avatar_type")?.let { if (!it.isJsonNull) it.asString else null }
                val data = item.get("avatar_data")?.let { if (!it.isJsonNull) it.asString else null }

                val row = MainActivity.createInviteRow(activity, nickname, id, listener, type, data)
                container.addView(row)
            }
        }
    } catch (e: Exception) {
    }
}
