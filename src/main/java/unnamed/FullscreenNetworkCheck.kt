/*
 * Waits three seconds, then hides the activity's network banner only if its network state is
 * ONLINE by then.
 */
package unnamed

import com.fenbenor.app.network.NetworkMonitor
import com.fenbenor.app.ui.FullscreenMediaActivity
import kotlinx.coroutines.delay

suspend fun fullscreenNetworkCheck(activity: FullscreenMediaActivity) {
        delay(3000L)
        if (activity.networkState == NetworkMonitor.NetworkState.ONLINE) {
            activity.hideNetworkBanner()
        }
    }
