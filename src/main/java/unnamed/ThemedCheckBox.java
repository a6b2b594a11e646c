/*
 * Compound button that can tint itself from the theme. setUseMaterialThemeColors installs or
 * removes a lazily built four-state tint. Attaching to a window installs the tint again when the
 * flag is on and no tint is set.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.fenbenor.app.R;

public final class ThemedCheckBox extends CompatCompoundButton {
    /**
     * The rows cover every enabled and checked combination, and a negative attribute id means that
     * state is absent. ColorStateList uses the first row that matches, so this order must pair
     * with the colors built below.
     */
    public static final int[][] stateColors = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public boolean useMaterialThemeColors;
    public ColorStateList tintList;

    public ThemedCheckBox(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built once and reused, so theme colors are read only on the first call.
        if (tintList == null) {
            int colorControlActivated = ColorMath.resolveColor(R.attr.colorControlActivated, this);
            int colorOnSurface = ColorMath.resolveColor(R.attr.colorOnSurface, this);
            int colorSurface = ColorMath.resolveColor(R.attr.colorSurface, this);
            int[] checkedStates = new int[4];
            // Colors use weights 1.0 for enabled checked, 0.54 for enabled unchecked, and 0.38 for
            // both disabled states.
            checkedStates[0] = ColorMath.blend(1.0F, colorSurface, colorControlActivated);
            checkedStates[1] = ColorMath.blend(0.54F, colorSurface, colorOnSurface);
            checkedStates[2] = ColorMath.blend(0.38F, colorSurface, colorOnSurface);
            checkedStates[3] = ColorMath.blend(0.38F, colorSurface, colorOnSurface);
            tintList = new ColorStateList(stateColors, checkedStates);
        }
        return tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && ButtonTintCompat.getTint(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialColors) {
        useMaterialThemeColors = useMaterialColors;
        if (useMaterialColors) {
            ButtonTintCompat.setTint(this, getMaterialThemeColorsTintList());
        } else {
            ButtonTintCompat.setTint(this, null);
        }
    }
}
