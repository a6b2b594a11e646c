/*
 * Calls MusicSyncController.fetchTimestamps with the given key and 8_000.
 */
package unnamed

suspend fun delayJob(key: String) {
    MusicSyncController.fetchTimestamps(key, 8_000)
}
