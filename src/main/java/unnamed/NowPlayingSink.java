/*
 * Collects now-playing updates. An instance built with classId 0 (NOOP) ignores every value, while
 * any other classId resets MusicSyncController's shared lyrics state whenever the video id
 * changes. A change cancels the running track and sync jobs, clears the filter map and sync mode,
 * publishes Idle and records the new id. For tracks that are long enough it then publishes Loading
 * and launches a delayJob for that id as the new trackJob.
 */
package unnamed;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;

import com.fenbenor.app.data.model.NowPlaying;

public final class NowPlayingSink implements FlowCollector<Object> {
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
                // The same id, including null after null, returns early so repeated emissions for
                // one track do not restart its jobs.
                if (Intrinsics.areEqual(videoId, MusicSyncController.currentVideoId)) {
                    break;
                }
                Job cancellationException2 = MusicSyncController.trackJob;
                if (cancellationException2 != null) {
                    cancellationException2.cancel(null);
                }
                Job cancellationException22 = MusicSyncController.syncJob;
                if (cancellationException22 != null) {
                    cancellationException22.cancel(null);
                }
                MusicSyncController.filterMap = null;
                MusicSyncController.syncMode = SyncMode.NONE;
                MusicSyncController.flow.setValue(LyricsEvent.Idle.INSTANCE);
                // The id is stored before the duration check, so a skipped short track still
                // counts as current and is not reprocessed on its next emission.
                MusicSyncController.currentVideoId = nowPlaying != null ? nowPlaying.getVideoId() : null;
                String videoId2 = nowPlaying != null ? nowPlaying.getVideoId() : null;
                // Only tracks of at least 15 minutes start loading
                if (videoId2 == null || videoId2.length() == 0 || nowPlaying.getDuration() < 900000L) {
                    break;
                }
                // Loading is published before the job is launched, so observers see it ahead of
                // anything delayJob sets.
                MusicSyncController.flow.setValue(LyricsEvent.Loading.INSTANCE);
                MusicSyncController.trackJob = BuildersKt.launch(MusicSyncController.error, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> DelayJobKt.delayJob(videoId2, cont));
                break;
        }
        return Unit.INSTANCE;
    }
}
