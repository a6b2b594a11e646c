/*
 * Mutable set of text styling attributes, where -1, null, a false has-flag or Float.MAX_VALUE
 * means unset. mergeFrom fills only unset attributes from another style and never overwrites a set
 * one, so for each attribute the first style merged in wins.
 */
package unnamed;

import android.text.Layout;

public final class TextStyle {
    public String fontFamily;
    public String styleId;
    public Layout.Alignment textAlignment;
    public Layout.Alignment multilineAlignment;
    public g30 fontFeatures;
    public int backgroundColor;
    public int color;
    public boolean hasBackgroundColor;
    public boolean hasColor;
    public int bold = -1;
    public int italic = -1;
    public int underline = -1;
    public int lineThrough = -1;
    public int fontSizeUnit = -1;
    public float fontSize;
    public int textCombine = -1;
    public int rubyPosition = -1;
    public int verticalType = -1;
    public float position = Float.MAX_VALUE;

    // Copies every attribute that is still unset here from the given style.
    public final void mergeFrom(TextStyle style) {
        // A null style leaves every attribute unchanged.
        if (style == null) return;
        // Color uses the separate hasColor flag because every int is a valid color, so a style
        // without hasColor contributes nothing. Background color follows the same rule.
        if (!hasColor && style.hasColor) {
            color = style.color;
            hasColor = true;
        }
        if (underline == -1) underline = style.underline;
        if (lineThrough == -1) lineThrough = style.lineThrough;
        // The empty if bodies exist only for the assignment inside the condition, and a null from
        // style simply leaves the field null.
        if (fontFamily == null && (fontFamily = style.fontFamily) == null) {
        }
        if (bold == -1) bold = style.bold;
        if (italic == -1) italic = style.italic;
        if (rubyPosition == -1) rubyPosition = style.rubyPosition;
        if (textAlignment == null && (textAlignment = style.textAlignment) == null) {
        }
        if (multilineAlignment == null && (multilineAlignment = style.multilineAlignment) == null) {
        }
        if (verticalType == -1) verticalType = style.verticalType;
        // fontSize is copied together with fontSizeUnit, so a size is never taken without its
        // unit. With unit -1 here and a style with unit 1 and size 12.0, both are copied, while a
        // unit already set here keeps this size.
        if (fontSizeUnit == -1) {
            fontSizeUnit = style.fontSizeUnit;
            fontSize = style.fontSize;
        }
        if (fontFeatures == null) fontFeatures = style.fontFeatures;
        // Because Float.MAX_VALUE marks position as unset, that value can never be kept as a real
        // position.
        if (position == Float.MAX_VALUE) position = style.position;
        if (!hasBackgroundColor && style.hasBackgroundColor) {
            backgroundColor = style.backgroundColor;
            hasBackgroundColor = true;
        }
        if (textCombine == -1 && (textCombine = style.textCombine) == -1) {
        }
    }
}
