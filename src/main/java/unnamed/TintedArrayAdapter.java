/*
 * ArrayAdapter of strings that gives the item matching the ME's current text a colored background.
 * updateColors derives a ripple list and a tint list from the ME's ColorStateList r and color int
 * q. getView then applies a ColorDrawable of q, wrapped in a RippleDrawable when a ripple list
 * exists, and clears the background of every other TextView item.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.WeakHashMap;

public final class TintedArrayAdapter extends ArrayAdapter<String> {
    public final ME style;
    public ColorStateList rippleColor;
    public ColorStateList tint;

    public TintedArrayAdapter(ME style, Context context, int resource, String[] items) {
        super(context, resource, items);
        this.style = style;
        // Colors are computed only here, so if q or r changes later, updateColors must be called
        // again before views are rebuilt.
        updateColors();
    }

    public final void updateColors() {
        ColorStateList backgroundTint = this.style.r;
        if (backgroundTint != null) {
            // The ripple list uses r's pressed-state color while pressed and 0 otherwise, and
            // getColorForState falls back to 0 when r has no pressed entry.
            int[] pressedState = new int[]{android.R.attr.state_pressed};
            int pressedColor = backgroundTint.getColorForState(pressedState, 0);
            this.rippleColor = new ColorStateList(new int[][]{pressedState, new int[0]},
                    new int[]{pressedColor, 0});
        } else {
            this.rippleColor = null;
        }
        // A tint is built only when q is nonzero and r exists. A q of 0 also turns off the
        // selection background in getView.
        if (this.style.q != 0 && this.style.r != null) {
            int[] hoveredState =
                    new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed};
            int[] selectedState =
                    new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed};
            int hoveredColor = this.style.r.getColorForState(hoveredState, 0);
            int selectedColor = this.style.r.getColorForState(selectedState, 0);
            // ColorStateList uses the first matching spec, so selected wins over hovered, and the
            // empty spec last makes q the fallback. Both the hovered and selected specs exclude
            // the pressed state.
            this.tint = new ColorStateList(new int[][]{selectedState, hoveredState, new int[0]},
                    new int[]{bd.f(selectedColor, this.style.q), bd.f(hoveredColor, this.style.q), this.style.q});
        } else {
            this.tint = null;
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View itemView = super.getView(position, view, viewGroup);
        if (itemView instanceof TextView) {
            TextView textView = (TextView) itemView;
            // Only the entry matching the current text gets the selection background.
            boolean isSelected =
                    this.style.getText().toString().contentEquals(textView.getText()) && this.style.q != 0;
            Drawable newBackgroundDrawable = null;
            ColorDrawable selectionDrawable = isSelected ? new ColorDrawable(this.style.q) : null;
            if (selectionDrawable != null) {
                if (this.rippleColor != null) {
                    // ok.h receives the drawable and tint, which may be null, before the drawable
                    // becomes the ripple's content layer with no mask.
                    ok.h(selectionDrawable, this.tint);
                    newBackgroundDrawable = new RippleDrawable(this.rippleColor, selectionDrawable, null);
                } else {
                    newBackgroundDrawable = selectionDrawable;
                }
            }
            WeakHashMap viewMap = M80.a;
            // Runs for every TextView item and passes null for unselected ones, so a recycled view
            // that was selected before loses its old background.
            v80.q(textView, newBackgroundDrawable);
        }
        return itemView;
    }
}
