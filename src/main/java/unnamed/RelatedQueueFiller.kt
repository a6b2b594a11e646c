package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.flow.first

internal suspend fun fillRelatedQueue(svc: FenbeNorService, videoId: String) {
    val info = try {
        nextTracksFetcher(videoId, 30)
    } catch (_: Exception) { return }
    try {
        val filtered = svc.filterByDuration(info)
        if (filtered.isEmpty()) return
        // The player publishes a track it did not know only once its info and streams are in,
        // which can be after the related list: the head waits for that load to end.
        svc.musicPlayer.isLoading.first { !it }
        val seed = svc.musicPlayer.nowPlayingFlow.value
        // The current track goes first so the queue starts from it. With autoPlay false, playback
        // is not interrupted.
        val fullItems = (if (seed != null) listOf(
            TrackItem(seed.videoId, seed.title, seed.artist, seed.thumbnailUrl, seed.duration)
        ) else emptyList()) + filtered
        svc.musicPlayer.setQueue(0, fullItems, autoPlay = false)
    } catch (_: Exception) {}
}
