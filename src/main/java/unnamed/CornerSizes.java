/*
 * Immutable set of four corner size specs, one per corner, stored as given.
 */
package unnamed;

public final class CornerSizes {
    public final CornerSizeSpec bottomLeft;
    public final CornerSizeSpec bottomRight;
    public final CornerSizeSpec topLeft;
    public final CornerSizeSpec topRight;
    /**
     * Shared spec with a size of zero.
     */
    public static final FixedCornerSize ZERO_SIZE = new FixedCornerSize(0.0f);

    /**
     * Parameter order is topLeft, bottomRight, topRight, bottomLeft, so callers must pass
     * arguments in that order.
     */
    public CornerSizes(CornerSizeSpec topLeft, CornerSizeSpec bottomRight, CornerSizeSpec topRight, CornerSizeSpec bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }
}
