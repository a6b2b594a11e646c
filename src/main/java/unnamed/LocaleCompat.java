/*
 * Moves locale lists between Android Configuration objects and LocaleListCompat by passing them
 * through language-tag strings.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleCompat {
    /**
     * Copies newConfig's locale list and primary locale into targetConfig only when the original
     * and new lists differ. Equal lists leave targetConfig untouched.
     */
    public static void applyLocaleChange(Configuration originalConfig, Configuration newConfig, Configuration targetConfig) {
        LocaleList focused = originalConfig.getLocales();
        LocaleList replacement = newConfig.getLocales();
        if (!focused.equals(replacement)) {
            targetConfig.setLocales(replacement);
            targetConfig.locale = newConfig.locale;
        }
    }

    public static LocaleListCompat getAppLocales(Configuration configuration) {
        return LocaleListCompat.forLanguageTags(configuration.getLocales().toLanguageTags());
    }

    /**
     * Replaces the process-wide default locale list with the tags held inside localeList.
     */
    public static void setDefaultLocales(LocaleListCompat localeList) {
        LocaleList.setDefault(LocaleList.forLanguageTags(localeList.a.a.toLanguageTags()));
    }

    public static void setConfigLocales(Configuration config, LocaleListCompat localeList) {
        config.setLocales(LocaleList.forLanguageTags(localeList.a.a.toLanguageTags()));
    }
}
