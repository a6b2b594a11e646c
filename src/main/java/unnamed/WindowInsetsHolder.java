/*
 * Base insets implementation that reports empty insets, no cutout, and a non-round, unconsumed
 * state; its consume steps and setters change nothing. Subclasses override the getters. equals,
 * hashCode and the gesture and tappable getters are all defined through those getters, so
 * overriding one of them changes the others consistently. ROOT is built once at class load.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public class WindowInsetsHolder {
    // Fully consumed insets, built with the builder for the running API level.
    public static final WindowInsetsState ROOT = (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new InsetsBuilderApi30() :
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new InsetsBuilderApi29() :
                            new InsetsBuilderBase()
    ).build().impl.consumeCutout().impl.consumeStable().impl.consumeSystem();
    /**
     * The wrapped state that the base consume methods hand back unchanged.
     */
    public final WindowInsetsState insets;

    public WindowInsetsHolder(WindowInsetsState insets) {
        this.insets = insets;
    }

    /**
     * By default there is nothing to consume, so the wrapped insets are returned.
     */
    public WindowInsetsState consumeCutout() {
        return insets;
    }

    public WindowInsetsState consumeStable() {
        return insets;
    }

    public WindowInsetsState consumeSystem() {
        return insets;
    }

    /**
     * By default the consumed insets are returned.
     */
    public WindowInsetsState inset(int left, int top, int right, int bottom) {
        // The arguments are ignored: every inset amount, zero or not, gives the shared ROOT.
        return ROOT;
    }

    public void applyTo(View rootView) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WindowInsetsHolder)) return false;
        WindowInsetsHolder that = (WindowInsetsHolder) o;
        // Compares through the five getters rather than fields, so a subclass's overrides decide
        // equality.
        return isRound() == that.isRound()
                && isConsumed() == that.isConsumed()
                && ObjectHelper.equal(getSystemInsets(), that.getSystemInsets())
                && ObjectHelper.equal(getStableInsets(), that.getStableInsets())
                && ObjectHelper.equal(getCutout(), that.getCutout());
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, keeping the hashes of equal objects
        // equal.
        return ObjectHelper.hash(isRound(), isConsumed(), getSystemInsets(), getStableInsets(), getCutout());
    }

    /**
     * Defaults to the system insets.
     */
    public EdgeInsets getGestureInsets() {
        return getSystemInsets();
    }

    /**
     * Defaults to the system insets.
     */
    public EdgeInsets getMandatoryGestureInsets() {
        return getSystemInsets();
    }

    /**
     * Defaults to the system insets.
     */
    public EdgeInsets getTappableInsets() {
        return getSystemInsets();
    }

    /**
     * Overriding this alone also changes the gesture, mandatory gesture and tappable insets, which
     * default to it.
     */
    public EdgeInsets getSystemInsets() {
        return EdgeInsets.NONE;
    }

    public EdgeInsets getStableInsets() {
        return EdgeInsets.NONE;
    }

    /**
     * The base reports no cutout, as null.
     */
    public CutoutInfo getCutout() {
        return null;
    }

    /**
     * Returns empty insets for every type value.
     */
    public EdgeInsets getInsets(int type) {
        return EdgeInsets.NONE;
    }

    public void setOverriddenInsets(EdgeInsets[] typeInsetsMap) {
    }

    public void setStableInsets(EdgeInsets stableInsets) {
    }

    public void setRootInsets(WindowInsetsState insets) {
    }

    public boolean isRound() {
        return false;
    }

    public boolean isConsumed() {
        return false;
    }
}
