/*
 * Fetches the user's previous nicknames and, when the reply has a "nicknames" array, stores them
 * as strings in friendNames; request or parse failures leave it unchanged.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.MainActivity

suspend fun loadPreviousNicknames(activity: MainActivity) {
    val response = try {
        ApiClient.get("/api/user/previous-nicknames") as? JsonObject
    } catch (_: Exception) {
        return
    }
    try {
        val names = response?.getAsJsonArray("nicknames")
        if (names != null) {
            activity.friendNames = names.map { it.asString }.toList()
        }
    } catch (_: Exception) {}
}
