package unnamed

suspend fun delayJob(key: String) {
    // Exceptions from the fetch are not caught and reach the caller.
    MusicSyncController.fetchTimestamps(8_000, key)
}
