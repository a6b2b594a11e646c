/*
 * Plays a video once the service's player exists.
 */
package unnamed

import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.delay

suspend fun serviceWait(videoId: String) {
    var i = 0
    // Polls up to 20 times, 200 ms apart.
    while (FenbeNorService.instance?.musicPlayer == null && i < 20) { delay(200); i++ }
    FenbeNorService.instance?.musicPlayer?.playVideo(videoId)
}
