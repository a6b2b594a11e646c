/*
 * Suspends while the activity's network state is collected into a SettingsNetworkCollector.
 */
package unnamed

import com.fenbenor.app.ui.SettingsActivity

suspend fun observeState(activity: SettingsActivity) {
    activity.networkMonitor.networkState.collect(SettingsNetworkCollector(activity))
}
