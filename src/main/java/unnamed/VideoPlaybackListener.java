/*
 * Drives PlayerActivity's loading spinner and artwork from player events, using a shared boolean
 * holder to remember whether a video frame has been rendered. Once onRenderedFirstFrame sets that
 * flag, the artwork is hidden and later buffering no longer brings the spinner back; because the
 * holder is passed in, other code holding the same reference sees the same value.
 */
package unnamed;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.Player;

import com.fenbenor.app.ui.PlayerActivity;

public final class VideoPlaybackListener implements Player.Listener {
    public final PlayerActivity activity;
    public final BooleanRef state;

    public VideoPlaybackListener(BooleanRef booleanRef, PlayerActivity playerActivity) {
        this.state = booleanRef;
        this.activity = playerActivity;
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        PlayerActivity playerActivity = this.activity;
        // Player state 2 is STATE_BUFFERING and 3 is STATE_READY; idle and ended leave the spinner
        // unchanged.
        if (i == 2) {
            // Once the first frame is shown, buffering no longer shows the spinner
            if (this.state.element) {
                return;
            }
            View view = playerActivity.videoLoading;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("videoLoading");
                throw null;
            }
        } else if (i != 3) {
        } else {
            View view2 = playerActivity.videoLoading;
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("videoLoading");
                throw null;
            }
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        // The flag is set before the views change, so even if the art view is uninitialized and
        // this throws, later buffering stays silent.
        this.state.element = true;
        PlayerActivity playerActivity = this.activity;
        ImageView imageView = playerActivity.artView;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("art");
            throw null;
        }
        imageView.setVisibility(View.GONE);
        View view = playerActivity.videoLoading;
        if (view != null) {
            view.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("videoLoading");
            throw null;
        }
    }
}
