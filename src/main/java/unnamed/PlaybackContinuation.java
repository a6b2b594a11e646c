/*
 * Holds the suspended state of MusicSyncController.awaitMusicPlayer: two saved ints, the resume
 * result and a label. On resume it stores the result, sets the sign bit of label and re-enters
 * awaitMusicPlayer with itself.
 */
package unnamed;

public final class PlaybackContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final MusicSyncController this$0;

    public PlaybackContinuation(MusicSyncController musicSyncController, Continuation continuation) {
        super(continuation);
        this.this$0 = musicSyncController;
    }

    @Override // unnamed.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.awaitMusicPlayer(this);
    }
}
