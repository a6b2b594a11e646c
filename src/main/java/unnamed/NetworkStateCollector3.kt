/*
 * Collects the activity's network-state flow into a NetworkStateCollector2.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

suspend fun observeNetworkState(activity: MainActivity) {
    activity.networkMonitor.networkState
        .collect(NetworkStateCollector2(activity))
}
