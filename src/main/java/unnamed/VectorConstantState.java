/*
 * Holds shared drawable state: a shape, fill and stroke colours, a tint, padding, scale, alpha,
 * elevation and shadow settings, and a paint style. newDrawable creates a StyledShapeDrawable
 * bound to this state and flags it as built from a constant state. The copy constructor takes
 * every field from another state, but only padding gets its own new object.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class VectorConstantState extends Drawable.ConstantState {
    public ShapeState shapeState;
    public ElevationOverlay elevationOverlay;
    public float strokeWidth;
    public ColorStateList fillColor = null;
    public ColorStateList strokeColor = null;
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public Rect padding = null;
    public float scale = 1.0f;
    public float interpolation = 1.0f;
    public int alpha = 255;
    public float elevation = 0.0f;
    public float translationZ = 0.0f;
    public int shadowRadius = 0;
    public int shadowOffset = 0;
    public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

    public VectorConstantState(ShapeState shapeState) {
        this.shapeState = shapeState;
        this.elevationOverlay = null;
    }

    @Override
    public final int getChangingConfigurations() {
        // Returning 0 reports that no configuration changes affect this state.
        return 0;
    }

    @Override
    public Drawable newDrawable() {
        StyledShapeDrawable drawable = new StyledShapeDrawable(this);
        drawable.fromConstantState = true;
        return drawable;
    }

    public VectorConstantState(VectorConstantState other) {
        this.shapeState = other.shapeState;
        this.elevationOverlay = other.elevationOverlay;
        this.strokeWidth = other.strokeWidth;
        this.fillColor = other.fillColor;
        this.strokeColor = other.strokeColor;
        this.tintMode = other.tintMode;
        this.tintList = other.tintList;
        this.alpha = other.alpha;
        this.scale = other.scale;
        this.shadowOffset = other.shadowOffset;
        this.interpolation = other.interpolation;
        this.elevation = other.elevation;
        this.translationZ = other.translationZ;
        this.shadowRadius = other.shadowRadius;
        this.paintStyle = other.paintStyle;
        // Padding is copied into a fresh Rect, so later edits to it do not reach the source state.
        // The shape state, overlay and colour lists stay shared references.
        if (other.padding != null) {
            this.padding = new Rect(other.padding);
        }
    }
}
