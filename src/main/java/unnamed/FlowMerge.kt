package unnamed

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.fenbenor.app.R

/**
 * App helpers for the UI language: the flag of the chosen language and the language picker.
 */
object FlowMerge {
    private val LANGUAGES = arrayOf("auto", "en", "lt")

    /** The string resource holding the flag emoji of the language setting. */
    @JvmStatic
    fun languageFlagRes(context: Context): Int = when (LocaleContextWrapper.getLanguageSetting(context)) {
        "lt" -> R.string.language_flag_lt
        "en" -> R.string.language_flag_en
        else -> R.string.language_flag_auto
    }

    /**
     * Lets the user pick the UI language. A new choice is stored, handed to [onSuccess] and the
     * screen is recreated in that language; picking the current one changes nothing.
     */
    @JvmStatic
    fun requestConfirmation(activity: Activity, onSuccess: Function1<String, Any?>) {
        val current = LocaleContextWrapper.getLanguageSetting(activity)
        val labels = arrayOf(
            activity.getString(R.string.language_auto),
            activity.getString(R.string.language_english),
            activity.getString(R.string.language_lithuanian),
        )
        AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_language_title)
            .setSingleChoiceItems(labels, LANGUAGES.indexOf(current).coerceAtLeast(0)) { dialog, which ->
                dialog.dismiss()
                val chosen = LANGUAGES[which]
                if (chosen != current) {
                    LocaleContextWrapper.setLanguageSetting(activity, chosen)
                    onSuccess.invoke(chosen)
                    activity.recreate()
                }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }
}
