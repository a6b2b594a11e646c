/*
 * After half a second, refreshes now playing only when the service has a current track and tab 0
 * or 2 is showing.
 */
package unnamed

import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.delay

suspend fun refreshNowPlaying(activity: MainActivity) {
    delay(500L)
    val service = FenbeNorService.instance
    if (service?.musicPlayer?.nowPlayingFlow?.value != null && (activity.currentTab == 0 || activity.currentTab == 2)) {
        activity.refreshNowPlaying()
    }
}
