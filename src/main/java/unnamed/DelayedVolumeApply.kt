package unnamed

import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.delay

class DelayedVolumeApply(private val service: FenbeNorService, private val delayMs: Long) {

    suspend operator fun invoke() {
        // The 500 ms wait is fixed. delayMs is the position the player seeks to, not a wait.
        delay(500)
        service.musicPlayer.player.seekTo(delayMs)
    }
}
