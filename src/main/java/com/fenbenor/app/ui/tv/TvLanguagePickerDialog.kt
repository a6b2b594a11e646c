package com.fenbenor.app.ui.tv

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import com.fenbenor.app.R
import unnamed.LocaleContextWrapper
import java.lang.ref.WeakReference

/**
 * D-pad friendly language list for the TV screens that come before pairing. Picking a language
 * stores it (LocaleContextWrapper applies it to every TV activity's context), tells the caller and
 * recreates the screen so its texts switch at once.
 */
object TvLanguagePickerDialog {

    /** "auto" follows the system language. */
    private val CODES = arrayListOf("auto", "en", "lt")

    private var activityRef: WeakReference<Activity>? = null
    private var onPicked: ((String) -> Unit)? = null

    fun show(activity: Activity, onPicked: (String) -> Unit) {
        activityRef = WeakReference(activity)
        this.onPicked = onPicked
        val labels = CODES.map { activity.getString(labelRes(it)) }.toTypedArray()
        val current = CODES.indexOf(LocaleContextWrapper.getLanguageSetting(activity)).coerceAtLeast(0)
        AlertDialog.Builder(activity)
            .setTitle(R.string.dialog_language_title)
            .setSingleChoiceItems(labels, current) { dialog, which ->
                dialog.dismiss()
                selectLanguage(which, CODES)
            }
            .show()
    }

    private fun labelRes(code: String): Int = when (code) {
        "en" -> R.string.language_english
        "lt" -> R.string.language_lithuanian
        else -> R.string.language_auto
    }

    @JvmStatic
    fun selectLanguage(index: Int, codes: ArrayList<*>) {
        val code = codes.getOrNull(index) as? String ?: return
        onLanguageSelected(code)
    }

    @JvmStatic
    fun invokeRowClick(action: Function0<*>, view: View) {
        action.invoke()
    }

    @JvmStatic
    fun onLanguageSelected(code: String): Any {
        val activity = activityRef?.get() ?: return Unit
        val changed = LocaleContextWrapper.getLanguageSetting(activity) != code
        LocaleContextWrapper.setLanguageSetting(activity, code)
        onPicked?.invoke(code)
        if (changed) activity.recreate()
        return Unit
    }
}
