/*
 * Launches a coroutine that waits 100 ms and then sends a fixed status string through the service.
 */
package unnamed

import com.fenbenor.app.service.SigisService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun CoroutineScope.delayedStatusCoroutine(service: SigisService) = launch { delay(100); service.sendStatus("Klausau...") }
