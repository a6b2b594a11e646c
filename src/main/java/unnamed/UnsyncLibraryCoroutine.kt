/*
 * Sends a DELETE for the video's liked library entry; any exception is logged with its message,
 * and the call then returns Log.e's Int result instead of rethrowing.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.network.ApiClient

suspend fun unsyncLibrary(videoId: String): Any? {
            return try { ApiClient.delete("/api/library/$videoId?type=liked") }
            catch (e: Exception) { Log.e("MusicRepository", "Library unsync failed: ${e.message}") }
        }
