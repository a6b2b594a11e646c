/*
 * Starts MusicSyncController tracking on whatever dispatcher calls run.
 */
package unnamed

class RefreshCoroutine {
    suspend fun run() {
        MusicSyncController.startTracking()
    }
}
