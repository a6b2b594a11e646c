package unnamed

import com.fenbenor.app.service.FenbeNorService

/**
 * Collects the music player's state flow with a [PlaybackCollector] bound to the
 * [FenbeNorService]; never returns.
 */
internal class MusicPlayerStarter(private val service: FenbeNorService) {
    suspend fun start(): Nothing {
        // A StateFlow collection never completes, so this suspends until cancelled.
        service.musicPlayer.nowPlaying.collect(
            collector = PlaybackCollector(service, 0)
        )
    }
}
