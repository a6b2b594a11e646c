/*
 * Click listener that picks a TvSplashActivity handler by kind and passes it the activity and the
 * clicked view. Kind 0 runs the continue handler; any other kind runs the language-button handler.
 */
package unnamed;

import android.view.View;

import com.fenbenor.app.ui.tv.TvSplashActivity;

public final class TvSplashClickListener implements View.OnClickListener {
    public final int kind;
    public final TvSplashActivity activity;

    public TvSplashClickListener(TvSplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TvSplashActivity context = this.activity;
        switch (this.kind) {
            case 0:
                TvSplashActivity.onContinueClicked(context, view);
                break;
            default:
                TvSplashActivity.onLanguageButtonClicked(context, view);
        }
    }
}
