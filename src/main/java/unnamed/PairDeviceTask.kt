/*
 * Posts a pairing code as a JSON body on the IO dispatcher. Back on the caller's dispatcher,
 * success closes the dialog, shows a toast and refreshes pairing; failure re-enables the button
 * and shows an error. PairingTask wraps the same call as a suspend function of a CoroutineScope so
 * it can be launched directly.
 */
package unnamed
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.widget.TextView
import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends a pairing [code] to the backend on the IO dispatcher and reports the result.
 */
internal suspend fun pairDevice(
    dialog: BottomSheetDialog,
    activity: SettingsActivity,
    button: TextView,
    code: String,
) {
    val body = JsonObject().apply { addProperty("code", code) }

    val resp: JsonObject? = withContext(Dispatchers.IO) { TvPairConfirm(body).confirm() }

    // Only an explicit true "success" field counts as success. A null response, an absent field or
    // false all take the failure branch.
    if (resp != null && resp.has("success") && resp.get("success").asBoolean) {
        dialog.dismiss()
        Toast.makeText(
            activity,
            activity.getString(R.string.settings_pair_success),
            Toast.LENGTH_LONG,
        ).show()
        activity.refreshTvPairing()
    } else {
        // Restores the button and its label so the user can try again.
        button.isEnabled = true
        button.text = activity.getString(R.string.dialog_pair)
        // An "error" string from the server is shown in preference to the generic failure text.
        val error = resp?.get("error")?.asString ?: activity.getString(R.string.toast_pair_failed)
        Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
    }
}

/** The launchable form of [pairDevice], as SettingsClickListener2 (Java) starts it (its second argument is not used). */
class PairingTask(
    private val dialog: com.google.android.material.bottomsheet.BottomSheetDialog,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
    private val button: TextView,
    private val activity: SettingsActivity,
    private val code: String,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        pairDevice(dialog, activity, button, code)
    }
}
