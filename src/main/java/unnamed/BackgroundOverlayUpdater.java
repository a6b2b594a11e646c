/*
 * Tints an activity's background overlay view toward a given color, with the activity type and
 * behaviour chosen by the screen code fixed in the constructor. Codes 0, 1 and 2 cast the target
 * to the full-screen media, main or player activity. Each blends the color through that activity's
 * blendColor and cancels the animator the activity still holds. It then starts a new ARGB
 * animation whose update listener paints the overlay, and stores that animator back on the
 * activity so the next call can cancel it. Any other code treats the target as the settings
 * activity and sets a fixed gradient without animation. The screen code must match the target's
 * real class, or the cast throws ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.fenbenor.app.R;
import com.fenbenor.app.ui.FullscreenMediaActivity;
import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.PlayerActivity;
import com.fenbenor.app.ui.SettingsActivity;

public final class BackgroundOverlayUpdater {
    /**
     * Branch selector for applyBackgroundColor: 0 full-screen media, 1 main, 2 player, and every
     * other value settings.
     */
    public final int screen;
    public final ScreenAwakeActivity target;

    public BackgroundOverlayUpdater(ScreenAwakeActivity screenAwakeActivity, int screen) {
        this.screen = screen;
        this.target = screenAwakeActivity;
    }

    public final void applyBackgroundColor(int color) {
        switch (screen) {
            case 0:
                FullscreenMediaActivity fullscreenMediaActivity = (FullscreenMediaActivity) target;
                // When the overlay id is not found in the current layout, each branch returns
                // without doing anything.
                View fullscreenOverlay = fullscreenMediaActivity.findViewById(R.id.fullscreenBgOverlay);
                if (fullscreenOverlay != null) {
                    int fullscreenColor = FullscreenMediaActivity.blendColor(fullscreenMediaActivity, color, 0.65f);
                    // ambientColor is both the animation start and the baseline for the change
                    // test below; for example, channel differences of 10, 5 and 0 give a largest
                    // difference of 10, which is below 14, so the call returns without animating.
                    int ambientColor = fullscreenMediaActivity.ambientColor;
                    // Only animate when some channel changes noticeably.
                    if (Math.max(Math.abs(Color.red(ambientColor) - Color.red(fullscreenColor)), Math.max(Math.abs(Color.green(ambientColor) - Color.green(fullscreenColor)), Math.abs(Color.blue(ambientColor) - Color.blue(fullscreenColor)))) >= 14) {
                        ValueAnimator bannerAnimator = fullscreenMediaActivity.bannerAnimator;
                        if (bannerAnimator != null) {
                            // Cancelled first so the old and new animators never write the same
                            // overlay at the same time.
                            bannerAnimator.cancel();
                        }
                        ValueAnimator fullscreenAnimator = ValueAnimator.ofArgb(fullscreenMediaActivity.ambientColor, fullscreenColor);
                        fullscreenAnimator.setDuration(900L);
                        fullscreenAnimator.setInterpolator(new DecelerateInterpolator());
                        fullscreenAnimator.addUpdateListener(new AnimatedBackgroundListener(fullscreenMediaActivity, fullscreenOverlay, 0));
                        fullscreenAnimator.start();
                        // Kept on the activity so a later call, from any updater, can cancel this
                        // run.
                        fullscreenMediaActivity.bannerAnimator = fullscreenAnimator;
                        return;
                    }
                    return;
                }
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) target;
                View mainOverlay = mainActivity.findViewById(R.id.devBgOverlay);
                if (mainOverlay != null) {
                    // Forced visible before the color animation, since the overlay may be hidden
                    // while a collapse animation is running.
                    mainOverlay.setVisibility(View.VISIBLE);
                    ValueAnimator collapseAnimator = mainActivity.collapseAnimator;
                    if (collapseAnimator != null) {
                        collapseAnimator.cancel();
                    }
                    // Cleared after cancelling so the field no longer points at the stopped
                    // collapse animation.
                    mainActivity.collapseAnimator = null;
                    // Unlike the other branches, this helper takes the fraction first and has no
                    // activity argument.
                    int mainColor = MainActivity.blendColor(0.65f, color);
                    ValueAnimator previousColorAnimator = mainActivity.colorAnimator;
                    if (previousColorAnimator != null) {
                        previousColorAnimator.cancel();
                    }
                    // Starts from the activity's currentColor and runs 300 ms with the default
                    // interpolator.
                    ValueAnimator mainAnimator = ValueAnimator.ofArgb(mainActivity.currentColor, mainColor);
                    mainAnimator.setDuration(300L);
                    mainAnimator.addUpdateListener(new GradientAnimationListener(mainActivity, mainOverlay, 1));
                    mainAnimator.start();
                    mainActivity.colorAnimator = mainAnimator;
                    return;
                }
                return;
            case 2:
                PlayerActivity playerActivity = (PlayerActivity) target;
                View playerOverlay = playerActivity.findViewById(R.id.playerBgOverlay);
                if (playerOverlay != null) {
                    int playerColor = PlayerActivity.blendColor(playerActivity, color, 0.6f);
                    ValueAnimator ambientAnimator = playerActivity.ambientAnimator;
                    if (ambientAnimator != null) {
                        ambientAnimator.cancel();
                    }
                    // Always starts from defaultColor rather than the last animated value, so each
                    // call replays from the same base color.
                    ValueAnimator playerAnimator = ValueAnimator.ofArgb(playerActivity.defaultColor, playerColor);
                    playerAnimator.setDuration(250L);
                    playerAnimator.addUpdateListener(new PlayerOverlayListener(playerActivity, playerOverlay, 0));
                    playerAnimator.start();
                    playerActivity.ambientAnimator = playerAnimator;
                    return;
                }
                return;
            default:
                View settingsOverlay = ((SettingsActivity) target).findViewById(R.id.settingsBgOverlay);
                if (settingsOverlay != null) {
                    // The first stop is the color with each channel scaled to 20% and truncated,
                    // for example rgb(200, 100, 50) becomes rgb(40, 20, 10) at full alpha; the
                    // second stop is a fixed color.
                    int[] gradientColors = {Color.rgb((int) (Color.red(color) * 0.2f), (int) (Color.green(color) * 0.2f), (int) (Color.blue(color) * 0.2f)), -15592942};
                    settingsOverlay.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors));
                    return;
                }
                return;
        }
    }
}
