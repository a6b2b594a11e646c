package unnamed

import com.fenbenor.app.network.NetworkMonitor
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Network changes on the Settings screen: when the connection comes back, the rows that show
 * server data (version check, TV pairing, invites) are loaded again.
 */
class SettingsNetworkCollector(private val activity: SettingsActivity) : FlowCollector<NetworkMonitor.NetworkState> {
    private var previous: NetworkMonitor.NetworkState? = null

    override suspend fun emit(value: NetworkMonitor.NetworkState) {
        val before = previous
        previous = value
        if (value == NetworkMonitor.NetworkState.ONLINE && before != null && before != value) {
            activity.showAppVersion()
            activity.refreshTvPairing()
            activity.loadInviteCount()
        }
    }
}
