/*
 * Refreshes the service's now-playing metadata first, then its notification.
 */
package unnamed

import com.fenbenor.app.service.FenbeNorService

class NowPlayingUpdateJob(private val service: FenbeNorService) {
    
    suspend fun run() {
        service.updateNowPlayingMetadata()
        service.updateNotification()
    }
}
