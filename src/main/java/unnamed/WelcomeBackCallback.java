package unnamed;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.fenbenor.app.ui.WelcomeActivity;

/**
 * Back on the Welcome screen: with an input panel open it returns to the two choice buttons,
 * otherwise it leaves the screen.
 */
public final class WelcomeBackCallback extends OnBackPressedCallback {
    public final View invitePanel;
    public final View recoveryPanel;
    public final View buttonsLayout;
    public final WelcomeActivity activity;

    public WelcomeBackCallback(View invitePanel, View recoveryPanel, View buttonsLayout, WelcomeActivity activity) {
        super(true);
        this.invitePanel = invitePanel;
        this.recoveryPanel = recoveryPanel;
        this.buttonsLayout = buttonsLayout;
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        if (invitePanel.getVisibility() == View.VISIBLE || recoveryPanel.getVisibility() == View.VISIBLE) {
            invitePanel.setVisibility(View.GONE);
            recoveryPanel.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            activity.finish();
        }
    }
}
