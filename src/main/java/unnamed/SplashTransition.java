/*
 * Fades out the splash screen. The logo, title, subtitle and footer go to full transparency over
 * 300 ms, and the list over 400 ms. Only the list's fade carries an end action, a SplashEndAction
 * built from the activity, the exit flag and the next state.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbenor.app.ui.SplashActivity;

public final class SplashTransition implements Runnable {
    public final ImageView logo;
    public final TextView title;
    public final TextView subtitle;
    public final TextView footer;
    public final RecyclerView list;
    public final SplashActivity activity;
    public final boolean shouldExit;
    public final SplashState nextAction;

    public SplashTransition(
            ImageView logo,
            TextView title,
            TextView subtitle,
            TextView footer,
            RecyclerView list,
            SplashActivity activity,
            boolean shouldExit,
            SplashState nextAction) {
        this.logo = logo;
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
        this.list = list;
        this.activity = activity;
        this.shouldExit = shouldExit;
        this.nextAction = nextAction;
    }

    @Override
    public final void run() {
        // Each animate() call returns at once, so all five fades start together.
        this.logo.animate().alpha(0.0f).setDuration(300L).start();
        this.title.animate().alpha(0.0f).setDuration(300L).start();
        this.subtitle.animate().alpha(0.0f).setDuration(300L).start();
        this.footer.animate().alpha(0.0f).setDuration(300L).start();
        // The list fade is the longest, so its end action runs only after every other fade has
        // also finished.
        this.list
                .animate()
                .alpha(0.0f)
                .setDuration(400L)
                .withEndAction(
                        new SplashEndAction(
                                this.activity,
                                this.shouldExit,
                                this.nextAction))
                .start();
    }
}
