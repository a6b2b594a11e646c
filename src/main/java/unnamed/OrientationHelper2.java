/*
 * Measures RecyclerView children along one axis picked by orientation: 0 uses horizontal edges and
 * paddings, any other value the vertical ones. a gives the end of the usable space (size minus end
 * padding), d the start padding, b a child's start edge and e its end edge, both counting
 * decorations and margins, and c the child at an index. With width 1080 and right padding 24, a()
 * returns 1056.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class OrientationHelper2 implements p80 {
    public final int orientation;
    public final androidx.recyclerview.widget.i layoutManager;

    @Override
    public final int a() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getWidth() - this.layoutManager.getPaddingRight();
            default:
                return this.layoutManager.getHeight() - this.layoutManager.getPaddingBottom();
        }
    }

    @Override
    public final int b(View child) {
        switch (this.orientation) {
            case 0:
                androidx.recyclerview.widget.i manager = this.layoutManager;
                // The cast expects the child's LayoutParams to be of the layout manager's j type;
                // any other params throw ClassCastException.
                androidx.recyclerview.widget.j lp = (androidx.recyclerview.widget.j) child.getLayoutParams();
                // Subtracting leftMargin moves the start outward past the margin: decorated left
                // 100 with margin 8 gives 92.
                return manager.getDecoratedLeft(child) - ((ViewGroup.MarginLayoutParams) lp).leftMargin;
            default:
                androidx.recyclerview.widget.i manager2 = this.layoutManager;
                androidx.recyclerview.widget.j lp2 = (androidx.recyclerview.widget.j) child.getLayoutParams();
                return manager2.getDecoratedTop(child) - ((ViewGroup.MarginLayoutParams) lp2).topMargin;
        }
    }

    @Override
    public final View c(int childIndex) {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getChildAt(childIndex);
            default:
                return this.layoutManager.getChildAt(childIndex);
        }
    }

    public OrientationHelper2(androidx.recyclerview.widget.i layoutManager, int orientation) {
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int d() {
        switch (this.orientation) {
            case 0:
                return this.layoutManager.getPaddingLeft();
            default:
                return this.layoutManager.getPaddingTop();
        }
    }

    @Override
    public final int e(View child) {
        switch (this.orientation) {
            case 0:
                androidx.recyclerview.widget.i manager = this.layoutManager;
                androidx.recyclerview.widget.j lp = (androidx.recyclerview.widget.j) child.getLayoutParams();
                // Adding the end margin: decorated right 500 and margin 8 give 508, so b to e
                // spans the child together with both margins.
                return manager.getDecoratedRight(child) + ((ViewGroup.MarginLayoutParams) lp).rightMargin;
            default:
                androidx.recyclerview.widget.i manager2 = this.layoutManager;
                androidx.recyclerview.widget.j lp2 = (androidx.recyclerview.widget.j) child.getLayoutParams();
                return manager2.getDecoratedBottom(child) + ((ViewGroup.MarginLayoutParams) lp2).bottomMargin;
        }
    }
}
