/*
 * Collects network states for the full-screen player, stores each one on the activity and shows a
 * matching banner. The stored previous state decides whether ONLINE counts as a restored
 * connection.
 */
package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.network.NetworkMonitor
import com.fenbenor.app.ui.FullscreenMediaActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Network changes on the full-screen player: offline and server-unreachable states show the
 * banner; coming back online shows the "restored" banner, which [fullscreenNetworkCheck] hides
 * after three seconds if the connection holds.
 */
class FullscreenNetworkCollector(private val activity: FullscreenMediaActivity) : FlowCollector<NetworkMonitor.NetworkState> {
    override suspend fun emit(value: NetworkMonitor.NetworkState) {
        // This read has to come before the write below, because the ONLINE branch compares against
        // the old value.
        val previous = activity.networkState
        activity.networkState = value
        when (value) {
            NetworkMonitor.NetworkState.NO_INTERNET -> FullscreenMediaActivity.showNetworkBanner(
                activity,
                activity.getString(R.string.network_offline_title),
                activity.getString(R.string.network_offline_subtitle),
                R.drawable.network_banner_no_internet, android.R.drawable.ic_dialog_alert,
            )
            NetworkMonitor.NetworkState.VPS_UNREACHABLE -> FullscreenMediaActivity.showNetworkBanner(
                activity,
                activity.getString(R.string.network_vps_unreachable_title),
                activity.getString(R.string.network_streaming_partial),
                R.drawable.network_banner_vps_down, android.R.drawable.ic_dialog_info,
            )
            // A repeated ONLINE while already online shows nothing. Only a change from another
            // state shows the restored banner and starts its timed hide.
            NetworkMonitor.NetworkState.ONLINE -> if (previous != NetworkMonitor.NetworkState.ONLINE) {
                FullscreenMediaActivity.showNetworkBanner(
                    activity,
                    activity.getString(R.string.network_restored_title),
                    activity.getString(R.string.network_restored_subtitle),
                    R.drawable.network_banner_online, android.R.drawable.ic_dialog_info,
                )
                // The timed check runs in its own coroutine on the activity scope, so emit returns
                // at once. Collection can then go on during the three-second wait.
                activity.scope.launch { fullscreenNetworkCheck(activity) }
            }
        }
    }
}
