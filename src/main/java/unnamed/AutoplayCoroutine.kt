/*
 * Waits two seconds, then has the service handle autoplay; cancelling during the wait skips it.
 */
package unnamed

import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.delay

internal suspend fun autoplayCoroutine(service: FenbeNorService) {
  delay(2000L)
  service.handleAutoplay()
}
