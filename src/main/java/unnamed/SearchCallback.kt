package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.launch

/**
 * What the player does with the track a recognition search found: kind 0 plays it, 1 adds it to
 * the liked songs, 2 offers to download it.
 */
class SearchCallback(private val activity: PlayerActivity, private val kind: Int) : (TrackItem) -> Unit {
    override fun invoke(track: TrackItem) {
        when (kind) {
            0 -> QueueSyncCallback(activity, 1).invoke(track, listOf(track))
            1 -> activity.scope.launch { activity.addToLikedCoroutine(track) }
            else -> activity.showDownloadDialog(track)
        }
    }
}
