package unnamed;

import com.fenbenor.app.data.model.NowPlaying;

/**
 * Behavior is picked by classId. 0 ignores every value. Any other value reacts to now-playing
 * track changes.
 */
public final class NowPlayingSink implements FlowCollector {
    public static final NowPlayingSink NOOP = new NowPlayingSink(0);
    public static final NowPlayingSink TRACK_CHANGE = new NowPlayingSink(1);
    public final int classId;

    public NowPlayingSink(int i) {
        this.classId = i;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.classId) {
            case 0:
                break;
            default:
                NowPlaying nowPlaying = (NowPlaying) obj;
                String videoId = nowPlaying != null ? nowPlaying.getVideoId() : null;
                // The same video id, including null to null, leaves running jobs and state as they
                // are, so repeated emissions of one track never restart loading.
                if (Intrinsics.areEqual(videoId, MusicSyncController.currentVideoId)) {
                    break;
                }
                // Both jobs for the previous track are cancelled before the shared state is reset
                // for the new one.
                CancellationException2 cancellationException2 = MusicSyncController.playerFlow;
                if (cancellationException2 != null) {
                    cancellationException2.cancel(null);
                }
                CancellationException2 cancellationException22 = MusicSyncController.playbackFlow;
                if (cancellationException22 != null) {
                    cancellationException22.cancel(null);
                }
                MusicSyncController.lastLyricsKey = null;
                MusicSyncController.syncMode = SyncMode.NONE;
                MusicSyncController.events.updateState(LyricsIdle.INSTANCE);
                // This is set even when the new track is skipped below, so a later emission of
                // that track counts as unchanged.
                MusicSyncController.currentVideoId = nowPlaying != null ? nowPlaying.getVideoId() : null;
                String videoId2 = nowPlaying != null ? nowPlaying.getVideoId() : null;
                // Only tracks of at least 15 minutes start loading
                if (videoId2 == null || videoId2.length() == 0 || nowPlaying.getDuration() < 900000L) {
                    break;
                }
                MusicSyncController.events.updateState(LyricsLoading.INSTANCE);
                // The handle is kept so the next track change can cancel this job.
                MusicSyncController.playerFlow = ResultKt.launch(MusicSyncController.scope, null, new DelayJob(videoId2, null), 3);
                break;
        }
        return Unit.INSTANCE;
    }
}
