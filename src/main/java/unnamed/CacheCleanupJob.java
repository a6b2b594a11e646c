/*
 * Coroutine body that clears downloads for the ids collected in MainActivity.pendingIds. For each
 * id it deletes four files in the media storage folder, named by the id plus .mp4, .mp3, .m4a and
 * .json, then calls deleteNamedDownload. invoke builds a fresh job through create and runs
 * invokeSuspend directly, so the whole loop runs without suspending.
 */
package unnamed;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import com.fenbenor.app.ui.MainActivity;

import java.io.File;
import java.util.LinkedHashSet;

// Deletes the media and metadata files of every pending id, also those saved under the name their metadata gives.
public final class CacheCleanupJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public CacheCleanupJob(MainActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        CacheCleanupJob job = (CacheCleanupJob) create((CoroutineScope) coroutineScope, (Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new CacheCleanupJob(activity, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows the exception when the job is resumed with a failed result, so
        // no file is touched in that case.
        kotlin.ResultKt.throwOnFailure($result);
        AppUtils.Companion appUtils = MusicPlayerController.MediaFiles;
        File musicDir = AppUtils.getMediaStorageDir(activity);
        // This loop leaves pendingIds unchanged; File.delete returns false rather than throwing
        // when a file is missing, so an id that has only some of the four extensions is handled
        // without error.
        for (String videoId : (LinkedHashSet<String>) activity.pendingIds) {
            new File(musicDir, vZ.i(videoId, ".mp4")).delete();
            new File(musicDir, vZ.i(videoId, ".mp3")).delete();
            new File(musicDir, vZ.i(videoId, ".m4a")).delete();
            new File(musicDir, vZ.i(videoId, ".json")).delete();
            DeleteSongTaskKt.deleteNamedDownload(activity, videoId);
        }
        return kotlin.Unit.INSTANCE;
    }
}
