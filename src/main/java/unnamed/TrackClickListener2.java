package unnamed;

import android.app.Activity;
import android.view.View;

import kotlin.Unit;

/**
 * A click listener shared by several lists and screens; kind picks the action and the owner's
 * type. 15: the Welcome screen's language button, which opens the language picker.
 */
public final class TrackClickListener2 implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public TrackClickListener2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 15:
                // The picker recreates the screen in the new language, which redraws the flag.
                FlowMerge.requestConfirmation((Activity) owner, code -> Unit.INSTANCE);
                return;
            default:
                throw new IllegalStateException("TrackClickListener2: no action for kind " + kind);
        }
    }
}
