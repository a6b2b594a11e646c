package unnamed;

import com.fenbenor.app.ui.MainActivity;

import java.io.File;
import java.util.LinkedHashSet;

// Deletes the media and metadata files of every pending id.
public final class CacheCleanupJob extends U10 implements Ar {
    public final MainActivity activity;

    public CacheCleanupJob(MainActivity activity, sf completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Each call builds a fresh instance and runs its body directly; the body never suspends,
        // so the unit value is always returned.
        CacheCleanupJob job = (CacheCleanupJob) create((Qf) coroutineScope, (sf) continuation);
        b70 unit = b70.a;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final sf create(Object obj, sf completion) {
        return new CacheCleanupJob(activity, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Rf suspended = Rf.COROUTINE_SUSPENDED;
        T9.p0($result);
        AppUtils appUtils = MusicPlayerController.MediaFiles;
        File musicDir = AppUtils.getMediaStorageDir(activity);
        // Each id may have been saved in any of these formats, so all four names are tried.
        for (String videoId : (LinkedHashSet<String>) activity.pendingIds) {
            // Return values of delete are ignored, so a missing file or a failed delete is skipped
            // silently.
            new File(musicDir, vZ.i(videoId, ".mp4")).delete();
            new File(musicDir, vZ.i(videoId, ".mp3")).delete();
            new File(musicDir, vZ.i(videoId, ".m4a")).delete();
            new File(musicDir, vZ.i(videoId, ".json")).delete();
        }
        return b70.a;
    }
}
