/*
 * Likes a track by copying its id, title, channel, thumbnail and duration into a NowPlaying and
 * passing it to a new MusicRepository.
 */
package unnamed

import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.PlayerActivity

internal suspend fun playTrackCoroutine(
  activity: PlayerActivity,
  item: TrackItem,
) {
  MusicRepository(activity).likeNowPlayingSong(NowPlaying(item.videoId, item.title, item.channelName,
      item.thumbnailUrl, "", duration = item.duration))
}
