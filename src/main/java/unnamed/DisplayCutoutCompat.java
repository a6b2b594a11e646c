/*
 * Wraps a platform DisplayCutout, which may be null, so it can be compared and hashed as a value:
 * equality needs the exact same class and equal wrapped cutouts.
 */
package unnamed;

import android.view.DisplayCutout;

public final class DisplayCutoutCompat {
    public final DisplayCutout displayCutout;

    public DisplayCutoutCompat(DisplayCutout displayCutout) {
        this.displayCutout = displayCutout;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null && DisplayCutoutCompat.class == obj.getClass()) {
                return ObjectUtils.areEqual(this.displayCutout, ((DisplayCutoutCompat) obj).displayCutout);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        DisplayCutout displayCutout = this.displayCutout;
        // A null cutout hashes to 0; otherwise the cutout's own hash is used.
        if (displayCutout == null) {
            return 0;
        }
        return displayCutout.hashCode();
    }

    @Override
    public final String toString() {
        return "DisplayCutoutCompat{" + this.displayCutout + "}";
    }
}
