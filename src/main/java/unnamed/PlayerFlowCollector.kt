package unnamed

import android.view.View
import com.fenbenor.app.ui.PlayerActivity

/**
 * Suspends while the mix tracker's events are collected by PlayerViewCollector for this view.
 */
suspend fun collectFlow(view: View, activity: PlayerActivity) {
    MusicSyncController.value.collect(PlayerViewCollector(view, 2, activity))
}
