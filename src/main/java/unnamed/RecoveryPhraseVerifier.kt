/*
 * Posts a recovery phrase with the device hash and updates the welcome screen from the reply.
 * Loading is switched off whatever the outcome. Success launches the restore toast and opens the
 * recovery dialog. Failure shows the server's error text, or a fallback string, in the error view.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.WelcomeActivity
import kotlinx.coroutines.launch

class RecoveryPhraseVerifier(
    private val activity: WelcomeActivity,
    private val progressBar: ProgressBar,
    private val errorView: TextView,
    private val phrase: String
) {
    suspend fun verify() {
        val body = JsonObject().apply {
            addProperty("recovery_phrase", phrase)
            addProperty("device_id", ApiClient.getDeviceHash())
        }
        val res = ApiClient.post("/api/recovery/verify", body)
        activity.setLoading(false, progressBar)
        // Success needs a success field that is true; a null reply or a missing field counts as
        // failure.
        if (res != null && res.has("success") && res.get("success").asBoolean) {
            // The dialog gets the phrase returned by the server, which shadows the constructor's
            // phrase; an absent field gives an empty string.
            val phrase = res.get("recovery_phrase")?.asString ?: ""
            activity.scope.launch { recoveryRestoreToast(activity) }
            WelcomeActivity.showRecoveryDialog(activity, phrase)
        } else {
            val msg = res?.get("error")?.asString ?: activity.getString(R.string.welcome_recovery_verify_failed)
            errorView.text = msg
            errorView.visibility = View.VISIBLE
        }
    }
}
