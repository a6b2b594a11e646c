/*
 * Runs one download of a track and then releases its id. mediaType "audio" sends the id, title and
 * track to downloadM4a and any other value sends them to downloadAsMp4. Either way, trackId is
 * then removed from the controller's recordingIds, even when the download throws. The download
 * methods take no continuation, so the whole download runs inside invokeSuspend before it returns.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;

import com.fenbenor.app.data.model.TrackItem;

public final class TrackLoadContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String mediaType;

    public final MusicPlayerController owner;

    public final String trackId;

    public final String trackTitle;

    public final TrackItem track;


    public TrackLoadContinuation(String str, MusicPlayerController musicPlayerController, String str2, String str3, TrackItem trackItem, Continuation continuation) {
        super(2, continuation);
        this.mediaType = str;
        this.owner = musicPlayerController;
        this.trackId = str2;
        this.trackTitle = str3;
        this.track = trackItem;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TrackLoadContinuation(this.mediaType, this.owner, this.trackId, this.trackTitle, this.track, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance from the captured fields; the scope argument is not
        // kept.
        TrackLoadContinuation continuation = (TrackLoadContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            String str = this.trackId;
            MusicPlayerController musicPlayerController = this.owner;
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            kotlin.ResultKt.throwOnFailure(obj);
            try {
                // The match is exact and case sensitive, so "Audio" or "video" both take the mp4
                // branch.
                boolean zEquals = this.mediaType.equals("audio");
                TrackItem trackItem = this.track;
                String str2 = this.trackTitle;
                if (zEquals) {
                    MusicPlayerController.downloadM4a(musicPlayerController, str, str2, trackItem);
                } else {
                    MusicPlayerController.downloadAsMp4(musicPlayerController, str, str2, trackItem);
                }
            } finally {
                // Placed in finally so the id leaves recordingIds on success and on failure alike,
                // and only after the download call has returned or thrown.
                musicPlayerController.recordingIds.remove(str);
            }
            return kotlin.Unit.INSTANCE;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions from the downloads propagate as is.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
