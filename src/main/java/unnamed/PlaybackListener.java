/*
 * A single-method callback that receives a cI value on each playback change.
 */
package unnamed;

public interface PlaybackListener {
    void onPlaybackChanged(cI value);
}
