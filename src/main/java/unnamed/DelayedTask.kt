package unnamed

suspend fun syncTimestamps(track: String) {
    // Always passes 0L as the first argument.
    MusicSyncController.fetchTimestamps(0L, track)
}
