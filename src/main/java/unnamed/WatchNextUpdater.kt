package unnamed

import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.tv.home.WatchNextManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun watchNextUpdater(nowPlaying: NowPlaying?, service: FenbeNorService) {
                // Each step has its own try, so a failed ping never blocks the Watch Next update.
                try {
                    withContext(Dispatchers.IO) { devicePingCoroutine(service, nowPlaying) }
                } catch (_: Exception) {}
                try {
                    // A null nowPlaying removes the current entry instead of updating it.
                    if (nowPlaying != null) {
                        WatchNextManager.updateNowPlaying(
                            context       = service,
                            videoId       = nowPlaying.videoId,
                            title         = nowPlaying.title,
                            channelName   = nowPlaying.artist,
                            thumbnailUrl  = nowPlaying.thumbnailUrl,
                            durationMs    = nowPlaying.duration.toLong(),
                            isPlaying     = service.musicPlayer.player.isPlaying()
                        )
                    } else {
                        WatchNextManager.removeCurrent(service)
                    }
                } catch (_: Exception) {}
            }
