/*
 * Abstract ConstraintLayout base that inflates its own layout into itself, draws a white shape
 * with a 0.5 corner size on every edge as its background, and reads one dimension from the clock
 * style. Whenever a child is added or removed, it reposts layoutRunnable on the view's handler.
 * After inflation it calls initChildren, which subclasses implement.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenbenor.app.R;

import java.util.WeakHashMap;

public abstract class RadialViewGroup extends ConstraintLayout {
    public final RoundShapeDrawable shapeDrawable;
    public int dimension;
    public final ActionRunnable layoutRunnable;
    public RadialViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.materialClockStyle);
        LayoutInflater.from(context).inflate(R.layout.material_radial_view_group, this);
        this.shapeDrawable = new RoundShapeDrawable();
        // One CornerFraction of 0.5 is shared by all four edge fields of the builder before the
        // model is rebuilt and applied.
        CornerFraction cornerSize = new CornerFraction(0.5f);
        ShapeBuilder builder = this.shapeDrawable.drawableState.shapeAppearanceModel.toBuilder();
        builder.topEdge = cornerSize;
        builder.bottomEdge = cornerSize;
        builder.leftEdge = cornerSize;
        builder.rightEdge = cornerSize;
        this.shapeDrawable.setShapeAppearanceModel(builder.build());
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        this.shapeDrawable.setFillColor(ColorStateList.valueOf(-1));
        WeakHashMap weakHashMap = ViewCompatTags.viewMap;
        ViewHelpers.setBackground(this, this.shapeDrawable);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleables.RADIAL_VIEW_GROUP, R.attr.materialClockStyle, 0);
        // Index 0 of the styleable array is read as a pixel size, defaulting to 0 when the
        // attribute is absent.
        this.dimension = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        this.layoutRunnable = new ActionRunnable(this, 26);
        obtainStyledAttributes.recycle();
    }

    public abstract void initChildren();

    @Override // android.view.ViewGroup
    public final void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, i, layoutParams);
        // -1 is View.NO_ID, so a child added without an id receives a generated one.
        if (view.getId() == -1) {
            WeakHashMap weakHashMap = ViewCompatTags.viewMap;
            view.setId(ViewIds.generateViewId());
        }
        // With no handler, as when the view is not attached, nothing is posted; otherwise removing
        // before posting leaves a single pending run however many children change in a row.
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(this.layoutRunnable);
            handler.post(this.layoutRunnable);
        }
    }

    @Override // android.view.View
    public final void onFinishInflate() {
        super.onFinishInflate();
        initChildren();
    }

    @Override // android.view.ViewGroup
    public final void onViewRemoved(View view) {
        super.onViewRemoved(view);
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(this.layoutRunnable);
            handler.post(this.layoutRunnable);
        }
    }

    @Override // android.view.View
    public final void setBackgroundColor(int i) {
        // The colour goes into the shape's fill instead of replacing the background, so the shaped
        // drawable stays in place.
        this.shapeDrawable.setFillColor(ColorStateList.valueOf(i));
    }
}
