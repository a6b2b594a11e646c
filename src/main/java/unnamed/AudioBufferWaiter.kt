package unnamed

import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.delay

// Polls the player every 700 ms, for at most 14 s, until it hands out a buffer.
suspend fun audioBufferWaiter(): ByteArray? {
    // The player is read once; with no service every poll fails, so all 20 rounds of 700 ms are
    // slept.
    val mp = FenbeNorService.instance?.musicPlayer
    var waited = 0
    var buf: ByteArray? = null
    while (buf == null && waited < 14000) {
        buf = mp?.audioBuffer
        if (buf == null) { delay(700); waited += 700 }
    }
    return buf
}
