/*
 * Layout-change listener whose type field decides what the stored target is. For any type other
 * than 0 the target is a SearchView, and each time a layout pass runs the listener realigns the
 * search field's suggestion dropdown with the view's anchor. It sets both the horizontal offset
 * and the width from the anchor width, the search plate's left padding, the dropdown background's
 * padding and an optional icon column.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomappbar.BottomAppBar$Behavior;
import com.fenbenor.app.R;

public final class DropdownLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Chooses how target is cast in onLayoutChange: 0 means a BottomAppBar$Behavior, and any other
     * value means a SearchView.
     */
    public final int type;
    public final Object target;

    public DropdownLayoutListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.type) {
            case 0:
                ((BottomAppBar$Behavior) this.target).getClass();
                throw null;
            default:
                SearchView searchView = (SearchView) this.target;
                View view2 = searchView.mDropDownAnchor;
                // Recomputes only once the anchor has a real width; widths of 0 or 1 leave the
                // dropdown unchanged.
                if (view2.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.mSearchPlate.getPaddingLeft();
                    Rect rect = new Rect();
                    boolean isRtl = LayoutUtils.isLayoutRtl(searchView);
                    int i9 = 0;
                    // When the search view is iconified by default, the suggestions reserve an
                    // icon column, so the icon width plus the text padding goes into i9.
                    if (searchView.mIconifiedByDefault) {
                        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width);
                        i9 = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left) + dimensionPixelSize;
                    }
                    AutoCompleteTextView autoCompleteTextView = searchView.mSearchSrcTextView;
                    autoCompleteTextView.getDropDownBackground().getPadding(rect);
                    // Example: paddingLeft 16, background padding 8 on each side, i9 40 and anchor
                    // width 300 give an offset of 16 - (8 + 40) = -32 (RTL: -8) and a width of 300
                    // + 8 + 8 + 40 - 16 = 340.
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + i9));
                    autoCompleteTextView.setDropDownWidth((view2.getWidth() + rect.left + rect.right + i9) - paddingLeft);
                    break;
                }
                break;
        }
    }
}
