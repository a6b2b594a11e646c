/*
 * Waits 100 ms and sets the custom greeting, which may be null, before starting the session.
 */
package unnamed

import com.fenbenor.app.service.SigisService
import kotlinx.coroutines.delay

/** Starts the session after a short delay. */
internal suspend fun startSessionDelayed(service: SigisService, text: String?) {
    delay(100L)
    service.customGreeting = text
    service.startSession()
}
