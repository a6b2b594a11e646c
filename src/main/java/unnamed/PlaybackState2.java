/*
 * Nine shared PlaybackState2 constants named after playback states, each built on
 * AbstractCounterBase.
 */
package unnamed;

public final class PlaybackState2 extends AbstractCounterBase {
    /**
     * Every constant passes 0, so the constructor argument does not tell them apart; each differs
     * from the others only as its own instance.
     */
    public static final PlaybackState2 IDLE = new PlaybackState2(0);

    public static final PlaybackState2 LOADING = new PlaybackState2(0);

    public static final PlaybackState2 READY = new PlaybackState2(0);

    public static final PlaybackState2 PLAYING = new PlaybackState2(0);

    public static final PlaybackState2 PAUSED = new PlaybackState2(0);

    public static final PlaybackState2 STOPPED = new PlaybackState2(0);

    public static final PlaybackState2 ERROR = new PlaybackState2(0);

    public static final PlaybackState2 BUFFERING = new PlaybackState2(0);

    public static final PlaybackState2 ENDED = new PlaybackState2(0);

    public PlaybackState2(int i) {
        super(i);
    }
}
