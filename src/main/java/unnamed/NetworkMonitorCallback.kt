package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import com.fenbenor.app.network.NetworkMonitor
import kotlinx.coroutines.launch

/**
 * Receives connectivity events.
 *
 * - [onAvailable]: a network appeared → mark internet as available and recheck reachability
 * - [onCapabilitiesChanged]: the internet/validated capabilities changed → update the internet state
 * - [onLost]: a network disappeared → check whether any network remains
 */
class NetworkMonitorCallback(
    private val monitor: NetworkMonitor,
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        Log.w("NetworkMonitor", "onAvailable")
        // Set before the network is validated; onCapabilitiesChanged can set it back to false.
        monitor._isInternetAvailable.value = true
        monitor.updateState()
        monitor.checkVpsReachability()
    }

    override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
        // Internet counts as available only when the network both offers internet and has been
        // validated.
        val isValidated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        val isInternet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && isValidated

        // Acts only when the state flips, since this callback can fire many times with the same
        // state.
        if (monitor._isInternetAvailable.value != isInternet) {
            Log.w("NetworkMonitor", "Capabilities changed: internet=$isInternet validated=$isValidated")
            monitor._isInternetAvailable.value = isInternet
            monitor.updateState()
            // Re-check if internet came back
            if (isInternet) monitor.checkVpsReachability()
        }
    }

    override fun onLost(network: Network) {
        Log.w("NetworkMonitor", "onLost — checking if any network remains")
        // Launched in the monitor's scope so the callback returns without waiting on the check.
        monitor.scope.launch {
            NetworkChangeCheck(monitor)()
        }
    }
}
