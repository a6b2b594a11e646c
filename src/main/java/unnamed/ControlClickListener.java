package unnamed;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.fenbenor.app.ui.FullscreenMediaActivity;

/**
 * The full-screen player's controls: 0 close, 1 play/pause, 2 previous, 3 next, 4 like/unlike (the
 * session's custom action), 5 a tap on the picture (shows or hides the controls), 6 close the
 * network banner. The transport buttons keep the controls on screen a while longer.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final FullscreenMediaActivity activity;
    public final int kind;

    public ControlClickListener(FullscreenMediaActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 5:
                activity.toggleOverlay(!activity.overlayVisible);
                return;
            case 6:
                activity.hideNetworkBanner();
                return;
            default:
                break;
        }
        MediaControllerCompat controller = (MediaControllerCompat) (Object) activity.mediaController;
        if (controller == null) {
            return;
        }
        MediaControllerCompat.TransportControls controls = controller.getTransportControls();
        PlaybackStateCompat state = controller.getPlaybackState();
        switch (kind) {
            case 1:
                if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    controls.pause();
                } else {
                    controls.play();
                }
                break;
            case 2:
                controls.skipToPrevious();
                break;
            case 3:
                controls.skipToNext();
                break;
            default:
                if (state != null && state.getCustomActions() != null) {
                    for (PlaybackStateCompat.CustomAction action : state.getCustomActions()) {
                        String name = action.getAction();
                        if ("com.fenbenor.app.ACTION_LIKE".equals(name) || "com.fenbenor.app.ACTION_UNLIKE".equals(name)) {
                            controls.sendCustomAction(action, null);
                            break;
                        }
                    }
                }
                break;
        }
        activity.restartOverlayHideTimer();
    }
}
