/*
 * Changes the user's nickname by posting it to the server and showing the outcome on the settings
 * screen. ChangeNicknameCoroutine wraps the private suspend function as a suspend lambda on a
 * CoroutineScope, so other code can launch it; the lambda holds the sheet, the error view, the
 * activity and the nickname. On success the nickname is stored in shared preferences, shown on the
 * profile and the sheet closes. Otherwise the sheet stays open and shows the error.
 */
package unnamed
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R

/**
 * تغيير اللقب عبر API
 */
private suspend fun com.fenbenor.app.ui.SettingsActivity.changeNicknameCoroutine(sheet: BottomSheetDialog, errorView: TextView, nickname: String) {
    val body = JsonObject().apply { addProperty("nickname", nickname) }
    val response = com.fenbenor.app.network.ApiClient.post("/api/user/nickname", body)

    // A null response, a missing success field and a false value are all treated as failure.
    if (response?.get("success")?.asBoolean == true) {
        getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).edit().putString("user_nickname", nickname).apply()
        findViewById<TextView>(R.id.profileNickname).text = nickname
        Toast.makeText(this@changeNicknameCoroutine, getString(R.string.settings_nickname_changed_success), Toast.LENGTH_LONG).show()
        sheet.dismiss()
    } else {
        // The server's error text is preferred, and the generic string covers a null response or a
        // missing error field.
        val error = response?.get("error")?.asString ?: getString(R.string.common_error)
        errorView.text = error
        errorView.setTextColor(0xFFFF5252.toInt())
    }
}

/** The launchable form of the nickname change, as DispatchAction (Java) starts it (its second argument is not used). */
class ChangeNicknameCoroutine(
    private val sheet: BottomSheetDialog,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
    private val errorView: TextView,
    private val activity: com.fenbenor.app.ui.SettingsActivity,
    private val nickname: String,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        activity.changeNicknameCoroutine(sheet, errorView, nickname)
    }
}
