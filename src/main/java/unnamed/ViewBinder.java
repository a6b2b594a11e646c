package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.fenbenor.app.ui.FullscreenMediaActivity;
import com.fenbenor.app.ui.PlayerActivity;

/**
 * End of the full-screen network banner's exit animation: the banner is removed and put back in
 * its resting place for the next time it shows. kind is the slot the caller gives it.
 */
public final class ViewBinder extends AnimatorListenerAdapter {
    public final FullscreenMediaActivity activity;
    public final PlayerActivity playerActivity;
    public final int kind;

    public ViewBinder(FullscreenMediaActivity activity, int kind) {
        this.activity = activity;
        this.playerActivity = null;
        this.kind = kind;
    }

    /** The same for the player screen's banner. */
    public ViewBinder(PlayerActivity activity, int kind) {
        this.activity = null;
        this.playerActivity = activity;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View banner = playerActivity != null ? playerActivity.networkBannerContainer : activity.networkBannerContainer;
        banner.setVisibility(View.GONE);
        banner.setTranslationY(0f);
        banner.setAlpha(1f);
    }
}
