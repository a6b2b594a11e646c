/*
 * Horizontal row at the start of a TextInputLayout that holds an optional checkable start icon and
 * an optional prefix text. The constructor reads the icon drawable, tint, size and scale type,
 * plus the prefix text and its style, from the holder's styled attributes, then adds both
 * children. setStartIconDrawable, setStartIconVisible and updateVisibility keep the row shown only
 * while the icon or the prefix is visible, and updateVisibility ends with a call into the input
 * layout. updatePrefixPadding aligns the prefix with the edit text's compound padding and runs
 * after every measure.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fenbenor.app.R;

import java.util.WeakHashMap;

public final class StartIconView extends LinearLayout {
    public final TextInputLayout inputLayout;
    public ColorStateList iconTintList;
    public PorterDuff.Mode iconTintMode;
    public View.OnLongClickListener longClickListener;
    /**
     * Stays null when the configured text is empty, which keeps the prefix gone.
     */
    public CharSequence prefixText;
    public final PrefixTextView prefixView;
    public ImageView.ScaleType scaleType;
    public final CheckableImageButton startIconView;
    /**
     * When true, the prefix stays gone even with text set; only updateVisibility reads it.
     */
    public boolean textHidden;
    /**
     * Last applied minimum icon size in pixels. It starts at 0, so any positive size from the
     * attributes gets applied.
     */
    public int iconSize = 0;

    public StartIconView(TextInputLayout textInputLayout, Holder holder) {
        super(textInputLayout.getContext());
        this.inputLayout = textInputLayout;
        // The row starts gone and horizontal; updateVisibility later shows it if the icon or the
        // prefix is visible.
        setVisibility(8);
        setOrientation(0);
        // Wraps its content in width, fills the parent's height and sits at the start edge.
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 8388611));
        // Inflated without attaching, so the button can be configured before it is added at the
        // end of the constructor.
        CheckableImageButton checkableImageButton = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(R.layout.design_text_input_start_icon, (ViewGroup) this, false);
        this.startIconView = checkableImageButton;
        this.prefixView = new PrefixTextView(getContext(), null);
        // In right-to-left layouts the icon's start margin is cleared.
        if (Intrinsics.isLayoutRtl(getContext())) {
            MarginLayoutParamsCompat.setMarginStart((ViewGroup.MarginLayoutParams) checkableImageButton.getLayoutParams(), 0);
        }
        // Clear the click and long-click listeners of the start icon.
        View.OnLongClickListener onLongClickListener = this.longClickListener;
        checkableImageButton.setOnClickListener(null);
        FlowMerge.setLongClickListener(checkableImageButton, onLongClickListener);
        this.longClickListener = null;
        checkableImageButton.setOnLongClickListener(null);
        FlowMerge.setLongClickListener(checkableImageButton, null);
        TypedArray typedArray = (TypedArray) holder.attributes;
        if (typedArray.hasValue(69)) {
            this.iconTintList = Intrinsics.getColorStateList(getContext(), holder, 69);
        }
        if (typedArray.hasValue(70)) {
            this.iconTintMode = TintUtils.parseTintMode(typedArray.getInt(70, -1), null);
        }
        // The content description and checkable flag apply only when a drawable attribute exists;
        // checkable defaults to true.
        if (typedArray.hasValue(66)) {
            setStartIconDrawable(holder.getDrawable(66));
            if (typedArray.hasValue(65)) {
                CharSequence description = typedArray.getText(65);
                // The reference comparison skips setting a description that is already in place.
                if (checkableImageButton.getContentDescription() != description) {
                    checkableImageButton.setContentDescription(description);
                }
            }
            checkableImageButton.setCheckable(typedArray.getBoolean(64, true));
        }
        // Defaults to the minimum touch target dimension; a negative size is rejected with
        // IllegalArgumentException.
        int dimensionPixelSize = typedArray.getDimensionPixelSize(67, getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if (dimensionPixelSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        // Minimum width and height change only when the size differs from the last applied one.
        if (dimensionPixelSize != this.iconSize) {
            this.iconSize = dimensionPixelSize;
            checkableImageButton.setMinimumWidth(dimensionPixelSize);
            checkableImageButton.setMinimumHeight(dimensionPixelSize);
        }
        if (typedArray.hasValue(68)) {
            ImageView.ScaleType scaleType = FlowMerge.toScaleType(typedArray.getInt(68, -1));
            this.scaleType = scaleType;
            checkableImageButton.setScaleType(scaleType);
        }
        this.prefixView.setVisibility(8);
        this.prefixView.setId(R.id.textinput_prefix_text);
        this.prefixView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        WeakHashMap weakHashMap = ViewCompatTags.tags;
        // A polite live region lets accessibility services announce changes to the prefix text.
        ViewCompatAccessibility.setAccessibilityLiveRegion(this.prefixView, 1);
        this.prefixView.setTextAppearance(typedArray.getResourceId(60, 0));
        if (typedArray.hasValue(61)) {
            this.prefixView.setTextColor(holder.getColor(61));
        }
        // The raw text goes to the view, but an empty one is kept as null in prefixText so that
        // updateVisibility hides the prefix.
        CharSequence text = typedArray.getText(59);
        this.prefixText = TextUtils.isEmpty(text) ? null : text;
        this.prefixView.setText(text);
        updateVisibility();
        // The icon is added first, so it sits before the prefix in the row.
        addView(checkableImageButton);
        addView(this.prefixView);
    }

    /**
     * Acts only when the requested state differs from the current one. For example, true while the
     * icon is already visible changes nothing and skips the padding recalculation.
     */
    public final void setStartIconVisible(boolean z) {
        if ((this.startIconView.getVisibility() == 0) != z) {
            this.startIconView.setVisibility(z ? 0 : 8);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    /**
     * Start-side width: the icon's measured width plus its end margin when it is visible, plus
     * this row's and the prefix's start padding. For example, a 48 px icon with a 4 px margin and
     * paddings of 0 and 16 gives 68.
     */
    public final int getTotalWidth() {
        return (this.startIconView.getVisibility() == 0 ? this.startIconView.getMeasuredWidth() + MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) this.startIconView.getLayoutParams()) : 0) + ViewCompatPadding.getPaddingStart(this) + ViewCompatPadding.getPaddingStart(this.prefixView);
    }

    public final void setStartIconDrawable(Drawable drawable) {
        CheckableImageButton checkableImageButton = this.startIconView;
        checkableImageButton.setImageDrawable(drawable);
        // A null drawable hides the icon and clears its listeners and content description.
        // Otherwise the tint is applied before the icon is shown and its state is refreshed.
        if (drawable == null) {
            setStartIconVisible(false);
            View.OnLongClickListener onLongClickListener = this.longClickListener;
            checkableImageButton.setOnClickListener(null);
            FlowMerge.setLongClickListener(checkableImageButton, onLongClickListener);
            this.longClickListener = null;
            checkableImageButton.setOnLongClickListener(null);
            FlowMerge.setLongClickListener(checkableImageButton, null);
            if (checkableImageButton.getContentDescription() != null) {
                checkableImageButton.setContentDescription(null);
            }
            return;
        }
        ColorStateList colorStateList = this.iconTintList;
        PorterDuff.Mode mode = this.iconTintMode;
        TextInputLayout textInputLayout = this.inputLayout;
        FlowMerge.applyIconTint(textInputLayout, checkableImageButton, colorStateList, mode);
        setStartIconVisible(true);
        FlowMerge.refreshIconState(textInputLayout, checkableImageButton, this.iconTintList);
    }

    public final void updateVisibility() {
        // 8 is GONE and 0 is VISIBLE. The prefix shows only with non-null text and textHidden
        // false, and the row shows if either child is visible.
        int prefixVisibility = (this.prefixText == null || this.textHidden) ? 8 : 0;
        setVisibility(this.startIconView.getVisibility() == 0 || prefixVisibility == 0 ? 0 : 8);
        this.prefixView.setVisibility(prefixVisibility);
        this.inputLayout.q();
    }

    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Padding is recomputed after every measure, so it follows the edit text's current
        // compound padding.
        updatePrefixPadding();
    }

    public final void updatePrefixPadding() {
        int paddingStart;
        TextInputLayout textInputLayout = this.inputLayout;
        TextView textView = textInputLayout.j;
        // Without the input layout's text view there is nothing to align to, so the padding is
        // left unchanged.
        if (textView == null) {
            return;
        }
        // With the icon visible the prefix gets no start padding. Otherwise it takes the text
        // view's start padding, so it lines up with the typed text.
        if (this.startIconView.getVisibility() == 0) {
            paddingStart = 0;
        } else {
            WeakHashMap weakHashMap = ViewCompatTags.tags;
            paddingStart = ViewCompatPadding.getPaddingStart(textView);
        }
        PrefixTextView prefixTextView = this.prefixView;
        int paddingTop = textView.getCompoundPaddingTop();
        // The end padding is a fixed dimension that separates the prefix from the typed text.
        int paddingEnd = getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
        int paddingBottom = textView.getCompoundPaddingBottom();
        WeakHashMap weakHashMap2 = ViewCompatTags.tags;
        ViewCompatPadding.setPaddingRelative(prefixTextView, paddingStart, paddingTop, paddingEnd, paddingBottom);
    }
}
