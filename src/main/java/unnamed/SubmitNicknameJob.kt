/*
 * Sends a chosen nickname to the server and updates a NicknameActivity with the result. When the
 * reply reports success, the nickname is saved to shared preferences and the user moves to
 * AvatarSetupActivity while this activity closes. Otherwise, or if anything throws, a red status
 * message appears, the input is re-enabled, the confirm button is shown and the progress bar is
 * hidden.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.AvatarSetupActivity
import com.fenbenor.app.ui.NicknameActivity

suspend fun submitNicknameJob(activity: NicknameActivity, nickname: String) {
    try {
        val body = JsonObject().apply { addProperty("nickname", nickname) }
        val response = ApiClient.post("/api/user/nickname", body)

        // A null response, or a success field that is missing or false, leads to the error branch.
        if (response?.get("success")?.asBoolean == true) {
            activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("user_nickname", nickname)
                .apply()

            activity.progressBar.visibility = View.GONE
            val intent = Intent(activity, AvatarSetupActivity::class.java).apply {
                putExtra("nickname", nickname)
                putExtra("from_settings", false)
            }
            activity.startActivity(intent)
            activity.finish()
            // This is called after startActivity and finish so the fade animation applies to this
            // transition.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            // The server's error text is used first, with common_error as the fallback when the
            // response or its error field is null.
            val error = response?.get("error")?.asString ?: activity.getString(R.string.common_error)
            activity.nicknameStatus.text = error
            activity.nicknameStatus.setTextColor(Color.parseColor("#FF5252"))
            activity.nicknameStatus.visibility = View.VISIBLE
            activity.nicknameInput.isEnabled = true
            activity.confirmBtn.visibility = View.VISIBLE
            activity.progressBar.visibility = View.GONE
        }
    } catch (e: Exception) {
        // Any exception from the request or from reading the reply shows the network error text
        // instead.
        activity.nicknameStatus.text = activity.getString(R.string.common_network_error)
        activity.nicknameStatus.setTextColor(Color.parseColor("#FF5252"))
        activity.nicknameStatus.visibility = View.VISIBLE
        activity.nicknameInput.isEnabled = true
        activity.confirmBtn.visibility = View.VISIBLE
        activity.progressBar.visibility = View.GONE
    }
}
