/*
 * Fetches invite status on the IO dispatcher, turns each active child into a ChildListeningStatus,
 * and shows the list on the main thread. Any exception drops the update silently.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadListeningStatus(activity: MainActivity) {
    try {
        val data: JsonObject? = withContext(Dispatchers.IO) { fetchInviteStatus() }
        // With no children array, it returns without touching the view.
        val children = data?.getAsJsonArray("children") ?: return
        val list = mutableListOf<ChildListeningStatus>()
        for (i in 0 until children.size()) {
            val child = children[i].asJsonObject
            val status = child.get("status")?.asString
            if (status != "active") continue
            // Entries without an id are skipped through continue. A missing or JSON-null
            // now_playing leaves the title and artist null.
            list.add(ChildListeningStatus(
                id = child.get("id")?.asInt ?: continue,
                isListening = child.get("is_listening")?.asBoolean ?: false,
                nowTitle = child.get("now_playing")
                    ?.takeIf { !it.isJsonNull }?.asJsonObject
                    ?.get("title")?.takeIf { !it.isJsonNull }?.asString,
                nowArtist = child.get("now_playing")
                    ?.takeIf { !it.isJsonNull }?.asJsonObject
                    ?.get("artist")?.takeIf { !it.isJsonNull }?.asString
            ))
        }
        withContext(Dispatchers.Main) { showListeningStatuses(list, activity) }
    } catch (_: Exception) {}
}
