/*
 * Fetches the arena stats on the IO dispatcher and pushes the online count to the nav badge on the
 * UI thread. Any exception is logged and not rethrown.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the arena online-human count and shows it on the main thread.
 */
internal suspend fun loadOnlineCount(activity: MainActivity) {
    try {
        val resp: JsonObject? = withContext(Dispatchers.IO) { arenaStatsCoroutine() }
        // A null response or a missing field falls back to 0.
        val count = resp?.get("online_humans")?.asInt ?: 0
        activity.runOnUiThread { MainActivity.updateNavBadge(activity, count) }
    } catch (e: Exception) {
        android.util.Log.e("MainActivity", "loadArenaOnlineCount failed: ${e.message}")
    }
}
