/*
 * Loads the ambient color for the service's current track thumbnail, returning quietly when the
 * service, player or track is absent.
 */
package unnamed

import com.fenbenor.app.service.FenbeNorService

suspend fun cacheNowPlayingThumbnail() {
    val service = FenbeNorService.instance ?: return
    val nowPlaying = service.musicPlayer?.nowPlayingFlow?.value ?: return
    val context = FenbeNorService.instance?.applicationContext ?: return
    // An empty thumbnail URL loads nothing.
    if (nowPlaying.thumbnailUrl.isNotEmpty()) {
        AmbientColorManager.loadAmbientColor(context, nowPlaying.thumbnailUrl)
    }
}
