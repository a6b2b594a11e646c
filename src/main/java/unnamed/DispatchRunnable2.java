/*
 * One Runnable type whose variant, fixed at construction, selects an unrelated action on the
 * captured target. This lets a single class be posted for each purpose. The actions are calling
 * static helpers on TV views and leaving the welcome screen.
 */
package unnamed;

import android.content.Intent;

import com.fenbenor.app.ui.MainActivity;
import com.fenbenor.app.ui.WelcomeSuccessActivity;
import com.fenbenor.app.ui.tv.TvArtistMosaicView;
import com.fenbenor.app.ui.tv.TvChatOverlay;

public final class DispatchRunnable2 implements Runnable {
    public final int variant;
    public final Object target;

    public DispatchRunnable2(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (this.variant) {
            case 3:
                TvArtistMosaicView.startBitmapFadeIn((TvArtistMosaicView) obj);
                return;
            case 4:
                TvChatOverlay.showErrorToast((String) obj);
                return;
            case 5:
                TvChatOverlay.addIncomingMessage((ChatMessage) obj);
                return;
            case 7:
                WelcomeSuccessActivity welcomeSuccessActivity = (WelcomeSuccessActivity) obj;
                // Starts MainActivity and then finishes this activity, so the back button does not
                // return to the welcome screen.
                welcomeSuccessActivity.startActivity(new Intent(welcomeSuccessActivity, MainActivity.class));
                welcomeSuccessActivity.finish();
                welcomeSuccessActivity.overridePendingTransition(17432576, 17432577);
                return;
        }
    }
}
