/*
 * Mutable builder for a shape made of four corners, four edge size specs and four edge treatments.
 * The no-argument constructor gives each part a default corner, a zero FixedCornerSize or a new
 * AppUtils2(0), while the int constructor leaves every part null. build copies the current
 * references into a new ShapeState, so later field changes on the builder do not reach a state
 * already built, though the part objects themselves are shared.
 */
package unnamed;

public final class ShapeBuilder {
    public CornerShape bottomLeftCorner;
    public CornerShape bottomRightCorner;
    public CornerSizeSpec bottomEdge;
    public CornerSizeSpec leftEdge;
    public CornerSizeSpec rightEdge;
    public AppUtils2 topTreatment;
    public CornerShape topLeftCorner;
    public CornerShape topRightCorner;
    public CornerSizeSpec topEdge;
    public AppUtils2 bottomTreatment;
    public AppUtils2 leftTreatment;
    public AppUtils2 rightTreatment;

    public ShapeBuilder() {
        CornerShape corner = new DefaultCornerShape();
        this.topLeftCorner = corner;
        this.topRightCorner = new DefaultCornerShape();
        this.bottomLeftCorner = new DefaultCornerShape();
        this.bottomRightCorner = new DefaultCornerShape();
        // Each edge and each treatment gets its own instance, so no two edges share one object.
        this.topEdge = new FixedCornerSize(0.0f);
        this.bottomEdge = new FixedCornerSize(0.0f);
        this.leftEdge = new FixedCornerSize(0.0f);
        this.rightEdge = new FixedCornerSize(0.0f);
        this.topTreatment = new AppUtils2(0);
        this.bottomTreatment = new AppUtils2(0);
        this.leftTreatment = new AppUtils2(0);
        this.rightTreatment = new AppUtils2(0);
    }

    // Leaves every part unset.
    public ShapeBuilder(int i) {}

    public static void validateCorner(CornerShape corner) {
        if (corner instanceof DefaultCornerShape) {
            ((DefaultCornerShape) corner).getClass();
        } else if (corner instanceof CustomCornerShape) {
            ((CustomCornerShape) corner).getClass();
        }
    }

    public final ShapeState build() {
        // build reads the builder's fields but never changes them, so two calls give two separate
        // states that hold the same part objects.
        ShapeState state = new ShapeState(0);
        state.topLeftCorner = this.topLeftCorner;
        state.topRightCorner = this.topRightCorner;
        state.bottomLeftCorner = this.bottomLeftCorner;
        state.bottomRightCorner = this.bottomRightCorner;
        state.topEdge = this.topEdge;
        state.bottomEdge = this.bottomEdge;
        state.leftEdge = this.leftEdge;
        state.rightEdge = this.rightEdge;
        state.topTreatment = this.topTreatment;
        state.bottomTreatment = this.bottomTreatment;
        state.leftTreatment = this.leftTreatment;
        state.rightTreatment = this.rightTreatment;
        return state;
    }
}
