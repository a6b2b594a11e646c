package unnamed

suspend fun syncTimestamps(track: String) {
    // The duration is not known here, so 0 is passed.
    MusicSyncController.fetchTimestamps(track, 0L)
}
