package unnamed;

import android.view.View;

import com.fenbenor.app.ui.tv.TvContentChoiceActivity;

/**
 * Focus listener shared by screens that enlarge the focused choice. Kind 1 is the TV content
 * chooser's buttons; every kind currently styles through TvContentChoiceActivity.
 */
public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final int kind;

    public FocusScaleListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        TvContentChoiceActivity.focusChanged(view, hasFocus);
    }
}
