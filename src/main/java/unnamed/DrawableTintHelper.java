/*
 * Holds a TintState and applies the color that the state's tint list gives for its current state
 * set to a drawable.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public final class DrawableTintHelper {
    public TintAnimationCallback delegate;
    public final TintState state;

    public DrawableTintHelper(TintState tintState) {
        this.state = tintState;
    }

    /**
     * Resolves the color for state.stateSet and falls back to the list's default color when no
     * state matches; with a null tintList the drawable is left unchanged.
     */
    public final void applyTint(Drawable drawable) {
        TintState tintState = this.state;
        ColorStateList colorStateList = tintState.tintList;
        if (colorStateList != null) {
            DrawableTints.applyColor(drawable, colorStateList.getColorForState(tintState.stateSet, colorStateList.getDefaultColor()));
        }
    }
}
