/*
 * Suspended state for MusicSyncController.fetchTimestamps. invokeSuspend stores the resumed value
 * and re-enters fetchTimestamps, passing itself, on the loader given at construction.
 */
package unnamed;

public final class ProgressLoadContinuation extends ContinuationImpl {
    public long value;
    public MusicSyncController loader;
    public Object result;
    public String text;
    public int label;
    public final MusicSyncController loaderRef;

    public ProgressLoadContinuation(MusicSyncController loaderRef, ContinuationImpl completion) {
        super(completion);
        this.loaderRef = loaderRef;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this continuation as resumed before re-entering the suspend call.
        this.label |= Integer.MIN_VALUE;
        return this.loaderRef.fetchTimestamps(0L, this, null);
    }
}
