package unnamed;

import android.view.View;

import com.fenbenor.app.ui.tv.TvContentChoiceActivity;

/**
 * Click listener of the TV content chooser: kind 0 picks the phone library, any other kind the
 * browse mode.
 */
public final class ModeClickListener implements View.OnClickListener {
    public final TvContentChoiceActivity activity;
    public final int kind;

    public ModeClickListener(TvContentChoiceActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            TvContentChoiceActivity.phoneLibraryClicked(this.activity, view);
        } else {
            TvContentChoiceActivity.browseClicked(this.activity, view);
        }
    }
}
