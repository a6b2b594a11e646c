package unnamed

import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.delay

/**
 * Loops until cancelled, saving the position every 15 seconds, only while playing.
 */
suspend fun savePosition(service: FenbeNorService) {
    while (true)
    {
        delay(15000L)
        // A failed save is ignored; the next tick tries again
        try {
            if (service.musicPlayer.playingFlow.value) {
                service.savePlaybackPosition()
            }
        } catch (e: Exception) {
        }
    }
}
