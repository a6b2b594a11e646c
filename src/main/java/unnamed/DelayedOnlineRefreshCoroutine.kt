/*
 * Waits three seconds, then hides the activity's network banner only if the network state is
 * online at that moment.
 */
package unnamed

import com.fenbenor.app.network.NetworkMonitor
import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.delay

suspend fun delayedOnlineRefresh(activity: PlayerActivity) {
    delay(3000)
    if (activity.networkState == NetworkMonitor.NetworkState.ONLINE) {
        activity.hideNetworkBanner()
    }
}
