/*
 * Fetches items for a video URL through the service's extractor, filters them by duration and
 * passes them to setQueue only when some remain.
 */
package unnamed

import com.fenbenor.app.service.FenbeNorService

suspend fun extractAndPlay(svc: FenbeNorService, videoUrl: String) {
        val fetched = svc.extractor.fetchWithOptions(videoUrl, 20)
        val items = svc.filterByDuration(fetched)

        if (items.isNotEmpty()) {
            svc.musicPlayer.setQueue(0, items, false)
        }
    }
