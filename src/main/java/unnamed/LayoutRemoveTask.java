package unnamed;

import android.widget.LinearLayout;

import com.fenbenor.app.ui.tv.TvChatOverlay;
import com.fenbenor.app.ui.tv.TvSplashActivity;

/**
 * Holds a layout and a kind so removing the layout can run later as a Runnable.
 */
public final class LayoutRemoveTask implements Runnable {
    public final LinearLayout layout;

    public LayoutRemoveTask(final LinearLayout container, final int kind) {
        this.kind = kind;
        layout = container;
    }
    // Selects the screen the layout belongs to: 0 is the chat overlay, anything else the splash screen.
    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            // Any kind other than 0, negatives included, removes from the splash screen.
            default:
                TvSplashActivity.removeLayout(layout);
                break;
            case 0:
                TvChatOverlay.removeLayout(layout);
                break;
        }
    }

}
