/*
 * Runs the best-effort device ping request on the IO dispatcher.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scheduleDevicePing() {
    withContext(Dispatchers.IO) { executePingRequest() }
}
