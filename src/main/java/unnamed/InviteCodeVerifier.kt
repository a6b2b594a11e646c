/*
 * Sends the invite code with the device hash to the verify endpoint, then hides the loading state
 * and either opens the recovery dialog or shows an error under the input.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.WelcomeActivity

/**
 * Verifies the entered invite code on the server.
 */
class InviteCodeVerifier(
    private val activity: WelcomeActivity,
    private val progressBar: ProgressBar,
    private val errorView: TextView,
    private val code: String
) {

    suspend fun run() {
        val body = JsonObject().apply {
            addProperty("code", code)
            addProperty("device_id", ApiClient.getDeviceHash())
        }

        val resp = ApiClient.post("/api/invite/verify", body)

        // The loading state is cleared before branching, so both outcomes stop the progress bar.
        activity.setLoading(false, progressBar)

        // A null response or a success field that is absent or false counts as failure.
        if (resp != null && resp.has("success") && resp.get("success").asBoolean) {
            // Success: show recovery phrase
            val recoveryPhrase = resp.get("recovery_phrase")?.asString ?: ""
            // A missing recovery_phrase reaches the dialog as an empty string.
            WelcomeActivity.showRecoveryDialog(activity, recoveryPhrase)
        } else {
            // Server-supplied error text wins; the localized fallback covers a null response or a
            // missing error field.
            val err = resp?.get("error")?.asString ?: activity.getString(R.string.welcome_code_verify_failed)
            errorView.text = err
            errorView.visibility = View.VISIBLE
        }
    }
}
