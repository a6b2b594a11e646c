/*
 * Answers layout questions along one axis of a RecyclerView layout manager, so callers can work in
 * terms of start, end and size without checking orientation themselves. Every override switches on
 * the orientation field: 0 reads horizontal values (left, right, width, left and right padding,
 * width mode), and any other value reads the vertical counterparts. The "InOther" methods read the
 * cross axis instead. Child positions and sizes include item decorations and the child's margins.
 * The two transformed-bounds methods write into a tempRect field held by the base class, so each
 * result is read before the next call reuses that rectangle.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AxisOrientationHelper extends OrientationHelperBase {
    // 0 = horizontal, anything else = vertical
    public final int orientation;

    /**
     * The orientation is stored unchecked, so values such as 1 and 2 both select the vertical
     * branch everywhere.
     */
    public AxisOrientationHelper(RecyclerView.LayoutManager layoutManager, int orientation) {
        super(layoutManager);
        this.orientation = orientation;
    }

    @Override // unnamed.OrientationHelperBase
    public final int getDecoratedEnd(View view) {
        switch (this.orientation) {
            case 0:
                // The cast assumes the child carries RecyclerView.LayoutParams; the end edge is
                // the decorated right plus the right margin, e.g. decorated right 200 with margin
                // 8 gives 208.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedRight(view) + params.rightMargin;
            default:
                RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedBottom(view) + params2.bottomMargin;
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getDecoratedMeasurementWithMargins(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Size along the axis counts decorations and both margins: a decorated width of
                // 100 with margins 4 and 6 yields 110.
                return this.layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
            default:
                RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredHeight(view) + params2.topMargin + params2.bottomMargin;
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getDecoratedMeasurementInOther(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Cross-axis size: for a horizontal helper this is the decorated height plus the
                // top and bottom margins.
                return this.layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
            default:
                RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedMeasuredWidth(view) + params2.leftMargin + params2.rightMargin;
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getDecoratedStart(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Start subtracts the margin so that start and end bracket the full margin box:
                // decorated left 50 with margin 8 gives 42.
                return this.layoutManager.getDecoratedLeft(view) - params.leftMargin;
            default:
                RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) view.getLayoutParams();
                return this.layoutManager.getDecoratedTop(view) - params2.topMargin;
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getTotalSpace() {
        switch (this.orientation) {
            case 0:
                // Total space is the full width or height, padding included.
                return this.layoutManager.getWidth();
            default:
                return this.layoutManager.getHeight();
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getEndAfterPadding() {
        switch (this.orientation) {
            case 0:
                RecyclerView.LayoutManager layoutManager = this.layoutManager;
                // End after padding: a width of 1080 with right padding 16 gives 1064.
                return layoutManager.getWidth() - layoutManager.getPaddingRight();
            default:
                RecyclerView.LayoutManager layoutManager2 = this.layoutManager;
                return layoutManager2.getHeight() - layoutManager2.getPaddingBottom();
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getEndPadding() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getPaddingRight();
            default:
                return this.layoutManager.getPaddingBottom();
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getMode() {
        switch (this.orientation) {
            case 0:
                // Returns the layout manager's measure-spec mode for the main axis, while
                // getModeInOther returns it for the cross axis.
                return this.layoutManager.getWidthMode();
            default:
                return this.layoutManager.getHeightMode();
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getModeInOther() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getHeightMode();
            default:
                return this.layoutManager.getWidthMode();
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getStartAfterPadding() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getPaddingLeft();
            default:
                return this.layoutManager.getPaddingTop();
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getTotalSpaceMinusPadding() {
        switch (this.orientation) {
            case 0:
                RecyclerView.LayoutManager layoutManager = this.layoutManager;
                // Equals getEndAfterPadding minus getStartAfterPadding: a width of 1080 with
                // padding 16 on each side gives 1048.
                return (layoutManager.getWidth() - layoutManager.getPaddingLeft()) - layoutManager.getPaddingRight();
            default:
                RecyclerView.LayoutManager layoutManager2 = this.layoutManager;
                return (layoutManager2.getHeight() - layoutManager2.getPaddingTop()) - layoutManager2.getPaddingBottom();
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getTransformedEnd(View view) {
        switch (this.orientation) {
            case 0:
                // Passing true includes decoration insets, and the rectangle reflects the view's
                // transformation, so this edge can differ from getDecoratedEnd for a translated or
                // scaled child.
                this.layoutManager.getTransformedBoundingBox(view, true, this.tempRect);
                return this.tempRect.right;
            default:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tempRect);
                return this.tempRect.bottom;
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final int getTransformedStart(View view) {
        switch (this.orientation) {
            case 0:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tempRect);
                return this.tempRect.left;
            default:
                this.layoutManager.getTransformedBoundingBox(view, true, this.tempRect);
                return this.tempRect.top;
        }
    }

    @Override // unnamed.OrientationHelperBase
    public final void offsetChildren(int i) {
        switch (this.orientation) {
            case 0:
                // Positive amounts shift all attached children right or down, and negative amounts
                // shift them left or up.
                this.layoutManager.offsetChildrenHorizontal(i);
                return;
            default:
                this.layoutManager.offsetChildrenVertical(i);
                return;
        }
    }
}
