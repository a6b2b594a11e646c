package unnamed

import com.fenbenor.app.network.NetworkMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Every 30 seconds, while the internet is available, re-checks whether the VPS
 * is reachable.
 *
 * Runs until its [CoroutineScope] is cancelled.
 */
internal class ReachabilityPoller(private val monitor: NetworkMonitor) {

    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // Waiting comes first, so the first check runs 30 seconds after start. Cancellation
            // also ends the loop inside delay.
            delay(30_000)
            // No check is made while offline; the loop keeps waiting.
            if (monitor._isInternetAvailable.value) {
                monitor.checkVpsReachability()
            }
        }
    }
}
