package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.fenbenor.app.ui.PlayerActivity;

/**
 * The player's ambient fade: each animated ARGB color becomes the activity's accentColor and the
 * top of the overlay's gradient down to the dark background.
 */
public final class PlayerOverlayListener implements ValueAnimator.AnimatorUpdateListener {
    public final PlayerActivity activity;
    public final View overlay;
    public final int kind;

    public PlayerOverlayListener(PlayerActivity activity, View overlay, int kind) {
        this.activity = activity;
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator is built with ofArgb, so its values are Integer colors.
        int color = (Integer) animation.getAnimatedValue();
        this.activity.accentColor = color;
        this.overlay.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color, -15592942}));
    }
}
