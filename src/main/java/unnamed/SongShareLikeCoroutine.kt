/*
 * Reports the pending share as liked; failures are swallowed, which leaves pendingAction set.
 */
package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.MainActivity

suspend fun songShareLike(activity: MainActivity) {
    try {
        val body = JsonObject().apply { addProperty("share_id", activity.pendingAction) }
        // Only a thrown exception, not the response content, skips the clearing below.
        ApiClient.post("/api/song-share/liked", body)
        // Cleared only once the request went through
        activity.pendingAction = null
    } catch (_: Exception) {}
}
