/*
 * Suspends while the controller's repository flow is collected into a MainActivityCollector for
 * this activity.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

suspend fun runActivityFlow(activity: MainActivity) {
    MusicSyncController.repository.collect(MainActivityCollector(activity, 3))
}
