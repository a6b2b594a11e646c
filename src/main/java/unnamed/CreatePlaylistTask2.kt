/*
 * Creates an empty playlist through the activity's repository and returns a user-facing status
 * text, either the success message or a localized error.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity

class CreatePlaylistTask2(
    private val activity: MainActivity,
    private val playlistName: String
) {
    suspend fun run(): String {
        return try {
            activity.repository.createPlaylist(playlistName, emptyList())
            Log.d("SIGIS_TOOL", "createPlaylist CREATED '$playlistName'")
            "Playlist '$playlistName' sukurtas"
        } catch (e: Exception) {
            Log.e("SIGIS_TOOL", "createPlaylist FAILED: ${e.message}")
            // A null exception message becomes an empty string, so the format argument is never
            // null.
            activity.getString(R.string.common_error_with_message, e.message ?: "")
        }
    }
}
