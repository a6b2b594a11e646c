/*
 * Feeds each network state to a NetworkStateCollector and never returns normally.
 */
package unnamed

import com.fenbenor.app.ui.PlayerActivity

suspend fun networkWait(activity: PlayerActivity): Nothing {
    activity.networkMonitor.networkState.collect(NetworkStateCollector(activity))
}
