package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/** Accepts an edit only if the resulting text is a number no greater than maxValue. */
public final class MaxNumberInputFilter implements InputFilter {
    public final int maxValue;

    public MaxNumberInputFilter(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        try {
            // Builds the text as it would look after the edit, replacing the dest range i3 to i4
            // with the source slice i to i2.
            StringBuilder sb = new StringBuilder(spanned);
            sb.replace(i3, i4, charSequence.subSequence(i, i2).toString());
            // null accepts the edit and "" rejects it. With maxValue 100, typing "5" after "12"
            // gives "125", which is rejected. Text that fails to parse, including overflow, is
            // also rejected.
            if (Integer.parseInt(sb.toString()) <= this.maxValue) {
                return null;
            }
        } catch (NumberFormatException unused) {
        }
        return "";
    }
}
