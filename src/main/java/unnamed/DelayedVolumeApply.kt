package unnamed

import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.delay

class DelayedVolumeApply(private val service: FenbeNorService, private val delayMs: Long) {

    suspend operator fun invoke() {
        // The 500 ms wait is fixed. delayMs is only passed to k and is not waited on here.
        delay(500)
        service.musicPlayer.player.k(5, delayMs)
    }
}
