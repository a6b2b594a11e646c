/*
 * After waiting three seconds, and only if the browser is still unconnected, starts the playback
 * service in the foreground and connects the media browser a second later, ignoring connect
 * errors.
 */
package unnamed

import android.content.Intent
import androidx.core.content.ContextCompat
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.delay

suspend fun connectMediaBrowser(activity: MainActivity) {
    delay(3000)
    if (activity.isBrowserConnected) return
    val svcIntent = Intent(activity, FenbeNorService::class.java)
    ContextCompat.startForegroundService(activity, svcIntent)
    delay(1000)
    try {
        activity.mediaBrowser.connect()
    } catch (_: Exception) {
    }
}
