package unnamed

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * The UI language the user picked ("lt", "en", or "auto" for the system's), applied by wrapping
 * each context in a configuration with that locale.
 */
object LocaleContextWrapper {
    const val PREFS = "fenbenor_prefs"
    const val KEY = "app_language"

    /** The stored setting: "lt", "en" or "auto". */
    @JvmStatic
    fun getLanguageSetting(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "auto") ?: "auto"

    @JvmStatic
    fun setLanguageSetting(context: Context, language: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, language).apply()
    }

    /** The language in effect: the setting, or the system's when it is "auto". */
    @JvmStatic
    fun getLanguageCode(context: Context): String = getLanguageSetting(context).let {
        @Suppress("DEPRECATION")
        if (it == "auto") Resources.getSystem().configuration.locale.language else it
    }

    @JvmStatic
    fun language(context: Context): String = getLanguageCode(context)

    @JvmStatic
    fun wrap(context: Context): Context {
        if (getLanguageSetting(context) == "auto") return context
        val locale = Locale(getLanguageCode(context))
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
