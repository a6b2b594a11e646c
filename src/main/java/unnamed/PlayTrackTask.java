/*
 * Runnable that tells MainActivity to play a track list, starting from the list's first item and
 * passing the whole list along.
 */
package unnamed;

import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.ui.MainActivity;

import java.util.List;

public final class PlayTrackTask implements Runnable {
    /**
     * Chooses a switch branch, but every branch, default included, makes the same two calls, so
     * every value behaves the same.
     */
    public final int variant;
    public final MainActivity activity;
    public final List tracks;

    public PlayTrackTask(MainActivity activity, List tracks, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        List tracks = this.tracks;
        // Every variant starts playback at the first track of the list
        switch (variant) {
            case 0:
                {
                    // tracks.get(0) throws IndexOutOfBoundsException on an empty list, so the list
                    // needs at least one element. The cast also needs that element to be a
                    // TrackItem.
                    TrackItem item = (TrackItem) tracks.get(0);
                    activity.playTrack(item, tracks);
                    return;
                }
            case 1:
                {
                    TrackItem item = (TrackItem) tracks.get(0);
                    activity.playTrack(item, tracks);
                    return;
                }
            case 2:
                {
                    TrackItem item = (TrackItem) tracks.get(0);
                    activity.playTrack(item, tracks);
                    return;
                }
            case 3:
                {
                    TrackItem item = (TrackItem) tracks.get(0);
                    activity.playTrack(item, tracks);
                    return;
                }
            default:
                {
                    TrackItem item = (TrackItem) tracks.get(0);
                    activity.playTrack(item, tracks);
                    return;
                }
        }
    }
}
