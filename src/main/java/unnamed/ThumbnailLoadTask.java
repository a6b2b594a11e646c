/*
 * Runnable that, when run, reads the track's thumbnail URL and launches a coroutine in the
 * activity's scope that animates the view's background color from it. Both kind branches do the
 * same thing, so kind does not change behaviour.
 */
package unnamed;

import android.view.View;

import com.fenbenor.app.data.model.TrackItem;
import com.fenbenor.app.ui.PlayerActivity;

public final class ThumbnailLoadTask implements Runnable {
    public final int kind;
    public final PlayerActivity activity;
    public final View view;
    public final TrackItem track;

    public ThumbnailLoadTask(PlayerActivity activity, View view, TrackItem track, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.view = view;
        this.track = track;
    }

    @Override
    public final void run() {
        PlayerActivity activity = this.activity;
        TrackItem track = this.track;
        View view = this.view;
        switch (this.kind) {
            case 0 -> {
                int noFlags = PlayerActivity.NO_FLAGS;
                // The URL is read when run executes, and the coroutine uses that captured value.
                String thumbnailUrl = track.getThumbnailUrl();
                // activity.getClass() throws if activity is null, before anything is launched.
                activity.getClass();
                CoroutineLauncher.launch(activity.scope, null, (s, c) -> ColorPulseAnimatorKt.animateBackgroundColor(activity, thumbnailUrl, view, (kotlin.coroutines.Continuation) c), 3);
            }
            default -> {
                String thumbnailUrl = track.getThumbnailUrl();
                int noFlags = PlayerActivity.NO_FLAGS;
                activity.getClass();
                CoroutineLauncher.launch(activity.scope, null, (s, c) -> ColorPulseAnimatorKt.animateBackgroundColor(activity, thumbnailUrl, view, (kotlin.coroutines.Continuation) c), 3);
            }
        }
    }
}
