/*
 * Fetches arena stats off the main thread, turns the leaderboard array into entries and hands
 * them, with the raw result, to the UI thread.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun leaderboardLoad(activity: MainActivity) {
    try {
        // A null result ends the load without touching the UI.
        val result = withContext(Dispatchers.IO) { arenaStatsCoroutine() } ?: return
        val leaderboard = result.getAsJsonArray("leaderboard")?.let { array ->
            (0 until array.size()).map { index ->
                val o = array.get(index).asJsonObject
                // Missing fields default to "?" or 0, and avatar fields stay null when absent or
                // JSON null.
                LeaderboardEntry(
                    nickname = o.get("nickname")?.asString ?: "?",
                    wins = o.get("wins")?.asInt ?: 0,
                    kills = o.get("kills")?.asInt ?: 0,
                    deaths = o.get("deaths")?.asInt ?: 0,
                    damageDealt = o.get("damage_dealt")?.asInt ?: 0,
                    avatarType = o.get("avatar_type")?.takeIf { !it.isJsonNull }?.asString,
                    avatarData = o.get("avatar_data")?.takeIf { !it.isJsonNull }?.asString,
                )
            }
        } ?: emptyList()
        activity.runOnUiThread(SwitchRunnable(activity, result, leaderboard, 12))
    } catch (e: Exception) {
        // Any failure is only logged, and the UI is not updated.
        Log.e("Leaderboard", "Leaderboard load failed", e)
    }
}
