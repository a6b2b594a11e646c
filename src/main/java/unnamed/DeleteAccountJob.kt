/*
 * Deletes the account on the server and, when the reply confirms success, wipes local preferences
 * and restarts the app at the welcome screen. Otherwise it shows the server's error text or a
 * fallback message. DeleteAccountJob wraps deleteAccount as a suspend lambda over a CoroutineScope
 * so it can be launched, and it ignores both the scope and the continuation argument.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.SettingsActivity
import com.fenbenor.app.ui.WelcomeActivity

suspend fun deleteAccount(activity: SettingsActivity) {
        val resp = ApiClient.delete("/api/account")
        // Success needs a non-null reply whose "success" key is true; a null reply or a missing
        // key goes to the error branch.
        if (resp != null && resp.has("success") && resp.get("success").asBoolean) {
            // Clear saved preferences
            activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
                .edit().clear().apply()
            Toast.makeText(activity, activity.getString(R.string.settings_delete_account_done), Toast.LENGTH_LONG).show()
            val intent = Intent(activity, WelcomeActivity::class.java)
            // CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back cannot return
            // to settings.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.finish()
        } else {
            // A null reply or a missing "error" field falls back to the localized failure string.
            val err = resp?.get("error")?.asString ?: activity.getString(R.string.settings_delete_account_failed)
            Toast.makeText(activity, err, Toast.LENGTH_LONG).show()
        }
    }

/** The launchable form of [deleteAccount], as DeleteAccountListener (Java) starts it. */
class DeleteAccountJob(
    private val activity: SettingsActivity,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        deleteAccount(activity)
    }
}
