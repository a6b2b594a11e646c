/*
 * Reacts to user seeks in the player while lyrics sync runs in AUDIO mode. It cancels the running
 * track and sync jobs, clears filterMap, emits Resync on the controller's flow, and launches a
 * fresh polling job for the current video id.
 */
package unnamed;

import androidx.media3.common.Player;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PlaybackDiscontinuityListener implements Player.Listener {
    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // DISCONTINUITY_REASON_SEEK = 1
        if (reason == 1) {
            // Seeks in any other sync mode are ignored.
            if (MusicSyncController.syncMode == SyncMode.AUDIO) {
                // The id is captured in a final local, so the polling lambda uses the id seen at
                // seek time even if currentVideoId changes later.
                final String videoId = MusicSyncController.currentVideoId;
                // With no current video nothing is cancelled or restarted, so the existing jobs
                // keep running.
                if (videoId == null) {
                    return;
                }
                // Both jobs are cancelled before syncJob is replaced, so no job started for the
                // old position keeps running next to the new one.
                if (MusicSyncController.trackJob != null) {
                    MusicSyncController.trackJob.cancel(null);
                }
                if (MusicSyncController.syncJob != null) {
                    MusicSyncController.syncJob.cancel(null);
                }
                MusicSyncController.filterMap = null;
                MusicSyncController.flow.setValue(LyricsEvent.Resync.INSTANCE);
                // Restart syncing from the new position, once new audio has been heard
                MusicSyncController.syncJob = BuildersKt.launch(
                        MusicSyncController.error,
                        EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT,
                        (scope, cont) -> MusicSyncController.INSTANCE.pollPeriodically(videoId, 8000L, cont)
                );
            }
        }
    }
}
