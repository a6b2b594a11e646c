package unnamed;

/**
 * After a seek in audio sync mode, restarts syncing from the new position.
 */
public final class PlaybackDiscontinuityListener implements PlayerEventListener {
    @Override
    public final void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        // DISCONTINUITY_REASON_SEEK = 1
        if (reason == 1) {
            if (MusicSyncController.syncMode == SyncMode.AUDIO) {
                // Captured once, so the relaunched coroutine uses the id seen at seek time.
                final String videoId = MusicSyncController.currentVideoId;
                // Without a current video there is nothing to resync, so running flows stay
                // untouched.
                if (videoId == null) {
                    return;
                }
                // Both flows are cancelled first so the old position stops driving sync.
                if (MusicSyncController.playerFlow != null) {
                    MusicSyncController.playerFlow.cancel(null);
                }
                if (MusicSyncController.playbackFlow != null) {
                    MusicSyncController.playbackFlow.cancel(null);
                }
                MusicSyncController.lastLyricsKey = null;
                MusicSyncController.events.emit(ResyncEvent.INSTANCE);
                // Restart syncing from the new position
                MusicSyncController.playbackFlow = CoroutineUtils.launch(
                        MusicSyncController.scope,
                        null,
                        new ResyncCoroutine(videoId, null),
                        3
                );
            }
        }
    }
}
