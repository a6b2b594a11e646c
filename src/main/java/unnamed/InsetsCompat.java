/*
 * Wraps Insets.of to build an android.graphics.Insets from four edge values, passed in left, top,
 * right, bottom order.
 */
package unnamed;

import android.graphics.Insets;

public abstract class InsetsCompat {
    public static Insets createInsets(int cutoutLeft, int statusTop, int navBarRight, int navBarBottom) {
        return Insets.of(cutoutLeft, statusTop, navBarRight, navBarBottom);
    }
}
