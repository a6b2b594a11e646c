package unnamed;

import android.support.v4.media.session.MediaControllerCompat;

import com.fenbenor.app.ui.FullscreenMediaActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The full-screen player's seek bar, called with the chosen position (ms) when the user lets go:
 * kind 27 seeks the media session there and keeps the controls on screen a while longer.
 */
public final class SeekBarListener implements Function1<Integer, Unit> {
    public final FullscreenMediaActivity activity;
    public final int kind;

    public SeekBarListener(FullscreenMediaActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Integer position) {
        switch (kind) {
            case 27:
                MediaControllerCompat controller = activity.mediaController;
                if (controller != null) {
                    controller.getTransportControls().seekTo(position.longValue());
                }
                activity.restartOverlayHideTimer();
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
