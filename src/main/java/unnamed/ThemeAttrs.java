/*
 * Two fixed arrays of integer attribute ids, kept under names for use elsewhere.
 */
package unnamed;

public abstract class ThemeAttrs {
    public static final int[] shortAttrs = {2130969316, 2130969810};
    public static final int[] motionAttrs = {16842931, 2130969328, 2130969329, 2130969330, 2130969379, 2130969389, 2130969390};
}
