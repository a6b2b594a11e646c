package unnamed;

import com.fenbenor.app.R;
import com.fenbenor.app.data.model.TrackItem;

import java.io.File;

/**
 * Coroutine body taking two arguments. It reports a finished download to the callback once the
 * result is known.
 */
public final class DownloadCallbackJob extends ArityLambda implements TwoArgFunction {
    public final TwoArgFunction callback;
    public final File file;
    public final MusicPlayerController controller;
    public final TrackItem track;

    public DownloadCallbackJob(File file, TwoArgFunction callback, MusicPlayerController musicPlayerController, TrackItem trackItem, ContinuationHandle continuation) {
        super(2, continuation);
        this.file = file;
        this.callback = callback;
        this.controller = musicPlayerController;
        this.track = trackItem;
    }

    @Override
    public final ContinuationHandle create(Object obj, ContinuationHandle continuation) {
        MusicPlayerController musicPlayerController = this.controller;
        TrackItem trackItem = this.track;
        // Copies every field into a new instance bound to the given continuation. The scope
        // argument is not used.
        return new DownloadCallbackJob(this.file, this.callback, musicPlayerController, trackItem, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy, not this instance, and always returns Unit, whatever the body does.
        DownloadCallbackJob downloadCallbackJob = (DownloadCallbackJob)create((CoroutineScopeHandle)obj, (ContinuationHandle)obj2);
        UnitResult unit = UnitResult.INSTANCE;
        downloadCallbackJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
        // If the job resumed with a failure, this rethrows it before any callback is made.
        CoroutineUtils.throwOnFailure(obj);

        File file = this.file;
        MusicPlayerController musicPlayerController = this.controller;
        TwoArgFunction callback = this.callback;
        // Reports the download result as (success, message).
        if (file != null) {
            Boolean trueObj = true;
            // The track title fills the format argument. The file path is not part of the message.
            String string = musicPlayerController.appContext.getString(R.string.player_downloaded_to, this.track.getTitle());
            NullChecks.checkExpressionNotNull(string, "getString(...)");
            callback.invoke(trueObj, string);
        } else {
            Boolean falseObj = false;
            String string2 = musicPlayerController.appContext.getString(R.string.player_download_failed);
            NullChecks.checkExpressionNotNull(string2, "getString(...)");
            callback.invoke(falseObj, string2);
        }
        return UnitResult.INSTANCE;
    }
}
