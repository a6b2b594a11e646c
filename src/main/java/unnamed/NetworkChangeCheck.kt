/*
 * After a 1.5 s wait, rechecks connectivity. With no active network it marks both internet and VPS
 * unavailable and refreshes the monitor state; otherwise it runs the VPS reachability check.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.network.NetworkMonitor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

class NetworkChangeCheck(private val monitor: NetworkMonitor) {

    suspend operator fun invoke() {
        delay(1500)

        // activeNetwork is read after the wait, so a network that came back during it counts.
        if (monitor.connectivityManager.activeNetwork == null) {
            Log.w("NetworkMonitor", "No active network — going offline")
            (monitor._isInternetAvailable as MutableStateFlow<Boolean>).value = false
            (monitor._isVpsReachable as MutableStateFlow<Boolean>).value = false
            monitor.updateState()
        } else {
            Log.w("NetworkMonitor", "Network switched — checking VPS")
            monitor.checkVpsReachability()
        }
    }
}
