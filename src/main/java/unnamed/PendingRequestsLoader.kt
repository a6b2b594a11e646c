/*
 * Fetches pending friend requests on the IO dispatcher and rebuilds MainActivity's request list
 * with one row per request. The container is hidden when there are none. Exceptions are swallowed,
 * so the views stay as far as they had got.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPendingRequests(activity: MainActivity) {
    try {
        val data: JsonObject? = withContext(Dispatchers.IO) { PendingFriendRequestsFetcher().fetch() as JsonObject? }
        val requests = data?.getAsJsonArray("requests")
        val container = activity.findViewById<View>(R.id.pendingRequestsContainer)
        val list = activity.findViewById<LinearLayout>(R.id.pendingRequestsList)
        // Old rows are cleared first so that a reload does not duplicate them, even when the
        // container is then hidden.
        list.removeAllViews()
        if (requests == null || requests.size() == 0) {
            container.visibility = View.GONE
            return
        }
        for (i in 0 until requests.size()) {
            val req = requests[i].asJsonObject
            // Requests without an id or nickname are skipped; the avatar type and data may be
            // null.
            val reqId = req.get("id")?.asInt ?: continue
            val nickname = req.get("requester_nickname")?.asString ?: continue
            val atype = req.get("requester_avatar_type")?.takeIf { !it.isJsonNull }?.asString
            val adata = req.get("requester_avatar_data")?.takeIf { !it.isJsonNull }?.asString
            list.addView(MainActivity.buildFriendRequestRow(activity, reqId, nickname, atype, adata))
        }
        container.visibility = View.VISIBLE
    } catch (_: Exception) {}
}
