package unnamed

import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.flow.distinctUntilChangedBy

/**
 * Collects the music player's state flow with a [PlaybackCollector] bound to the
 * [FenbeNorService]; never returns.
 */
internal class MusicPlayerStarter(private val service: FenbeNorService) {
    suspend fun start() {
        // A StateFlow collection never completes, so this suspends until cancelled. A change of the
        // liked flag alone is skipped: the collector would write the stored flag back over a new like. So
        // is one of the lyrics alone, which the collector's own lyrics fetch sets.
        service.musicPlayer.nowPlaying.distinctUntilChangedBy { it?.copy(isLiked = false, lyrics = null) }.collect(
            collector = PlaybackCollector(service, 0)
        )
    }
}
