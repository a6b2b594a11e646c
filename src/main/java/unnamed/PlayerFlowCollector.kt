package unnamed

import android.view.View
import com.fenbenor.app.ui.PlayerActivity

/**
 * Suspends while repository emissions are collected by PlayerViewCollector for this view.
 */
suspend fun collectFlow(view: View, activity: PlayerActivity) {
    MusicSyncController.repository.collect(PlayerViewCollector(view, 2, activity))
}
