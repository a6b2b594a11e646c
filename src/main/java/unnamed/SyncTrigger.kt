package unnamed

/**
 * Runs one sync pass with NowPlayingSink.NOOP as the sink.
 */
suspend fun SyncController.triggerSync() {
    sync(NowPlayingSink.NOOP)
}
