/*
 * A callback interface that receives each PlaybackEvent result through onResult.
 */
package unnamed;

public interface ResultListener {
    void onResult(PlaybackEvent playbackEvent);
}
