/*
 * Coroutine body that reports the outcome of a download to a two-argument callback as a success
 * flag plus a localized message. create copies the captured file, callback, controller and track
 * into a fresh instance bound to a new continuation. invoke builds that instance and runs its body
 * at once, and the body never suspends, so the callback fires before invoke returns.
 */
package unnamed;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;

import java.io.File;

public final class DownloadCallbackJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function2 callback;
    public final File file;
    public final MusicPlayerController controller;
    public final TrackItem track;

    public DownloadCallbackJob(File file, Function2 callback, MusicPlayerController musicPlayerController, TrackItem trackItem, Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.callback = callback;
        this.controller = musicPlayerController;
        this.track = trackItem;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MusicPlayerController musicPlayerController = this.controller;
        TrackItem trackItem = this.track;
        return new DownloadCallbackJob(this.file, this.callback, musicPlayerController, trackItem, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is cast but not used further; only the continuation reaches the new
        // instance.
        DownloadCallbackJob downloadCallbackJob = (DownloadCallbackJob)create((CoroutineScope)obj, (Continuation)obj2);
        Unit unit = Unit.INSTANCE;
        downloadCallbackJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resume value is passed to throwOnFailure before any callback runs.
        CoroutineUtils.throwOnFailure(obj);

        File file = this.file;
        MusicPlayerController musicPlayerController = this.controller;
        Function2 callback = this.callback;
        // Reports the download result as (success, message).
        if (file != null) {
            // A non-null file counts as success; the message is the downloaded-to string filled in
            // with the track title, not the file path.
            Boolean trueObj = true;
            String string = musicPlayerController.appContext.getString(R.string.player_downloaded_to, this.track.getTitle());
            NullChecks.checkExpressionNotNull(string, "getString(...)");
            callback.invoke(trueObj, string);
        } else {
            // A null file reports false with the fixed failure string, and the track is not read
            // on this path.
            Boolean falseObj = false;
            String string2 = musicPlayerController.appContext.getString(R.string.player_download_failed);
            NullChecks.checkExpressionNotNull(string2, "getString(...)");
            callback.invoke(falseObj, string2);
        }
        return Unit.INSTANCE;
    }
}
