/*
 * Pings the device with the now-playing state on the IO dispatcher, then updates or clears the
 * current WatchNextManager entry. Each step has its own try, so a failed ping never blocks the
 * update, and exceptions from both are ignored.
 */
package unnamed

import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.tv.home.WatchNextManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun watchNextUpdater(nowPlaying: NowPlaying?, service: FenbeNorService) {
                try {
                    withContext(Dispatchers.IO) { devicePing(service, nowPlaying) }
                } catch (_: Exception) {}
                try {
                    if (nowPlaying != null) {
                        // Duration is widened to Long, and position is read from the service's
                        // player at call time.
                        WatchNextManager.INSTANCE.updateNowPlaying(
                            service,
                            nowPlaying.videoId,
                            nowPlaying.title,
                            nowPlaying.artist,
                            nowPlaying.thumbnailUrl,
                            nowPlaying.duration.toLong(),
                            service.musicPlayer.player.currentPosition
                        )
                    } else {
                        WatchNextManager.INSTANCE.removeCurrent(service)
                    }
                } catch (_: Exception) {}
            }
