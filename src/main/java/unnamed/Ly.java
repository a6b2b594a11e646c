/*
 * Value wrapper around a LocaleList held through LocaleListWrapper, with EMPTY as the shared
 * instance for no locales. Equality delegates to the wrapper, while hashCode and toString read the
 * wrapped list directly.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class Ly {
    public static final Ly EMPTY = new Ly(new LocaleListWrapper(LocaleLists.create()));
    public final LocaleListWrapper impl;

    public Ly(LocaleListWrapper my) {
        this.impl = my;
    }

    // Builds a list from comma-separated language tags; null or empty input gives EMPTY.
    public static Ly fromLanguageTags(String tags) {
        if (tags != null && !tags.isEmpty()) {
            // Limit -1 keeps trailing empty parts, so "en,fr," yields three parts and the empty
            // last one is still passed to LanguageTags.toLocale.
            String[] parts = tags.split(",", -1);
            int length = parts.length;
            Locale[] locales = new Locale[length];
            for (int i = 0; i < length; i++) {
                locales[i] = LanguageTags.toLocale(parts[i]);
            }
            LocaleList list = LocaleLists.create(locales);
            return new Ly(new LocaleListWrapper(list));
        }
        return EMPTY;
    }

    public final boolean equals(Object obj) {
        boolean objEqual = false;
        if (obj instanceof Ly) {
            LocaleListWrapper impl = ((Ly) obj).impl;
            objEqual = this.impl.equals(impl);
        }
        return objEqual;
    }

    public final int hashCode() {
        return this.impl.localeList.hashCode();
    }

    public final String toString() {
        return this.impl.localeList.toString();
    }
}
