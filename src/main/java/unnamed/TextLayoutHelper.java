/*
 * Static pass-throughs to TextView and ICU DecimalFormatSymbols methods that are available from
 * Android API level 28.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;
import android.text.PrecomputedText;
import android.widget.TextView;

public abstract class TextLayoutHelper {
    public static void setBaselineTopHeight(TextView textView, int i) {
        textView.setFirstBaselineToTopHeight(i);
    }

    public static PrecomputedText.Params getTextMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static String[] getDigitStrings(DecimalFormatSymbols decimalFormatSymbols) {
        // Returns the ten digit strings of the symbols' locale.
        return decimalFormatSymbols.getDigitStrings();
    }

    /**
     * Returns the same object typed as CharSequence, which PrecomputedText implements.
     */
    public static CharSequence toCharSequence(PrecomputedText precomputedText) {
        return precomputedText;
    }
}
