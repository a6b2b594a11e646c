/*
 * Posts a pairing code to the TV-pair confirm endpoint on the IO dispatcher, shows a toast with
 * success text, the server's error or an invalid-code fallback, then closes the activity;
 * PairCodeSubmitJob wraps this call as a suspend lambda that ignores its scope and its completion
 * argument.
 */
package unnamed

import android.widget.Toast
import com.google.gson.JsonObject
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.TvPairDeepLinkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TvPairDeepLinkActivity.submitPairCode(code: String) {
    val body = JsonObject().apply { addProperty("code", code) }
    val res = withContext(Dispatchers.IO) {
        ApiClient.post("/api/tv-pair/confirm", body)
    } as JsonObject?
    if (res != null && res.has("success") && res.get("success").asBoolean) {
        Toast.makeText(this, getString(R.string.tv_pair_phone_success), Toast.LENGTH_LONG).show()
    } else {
        val msg = res?.get("error")?.asString ?: getString(R.string.tv_pair_invalid_code)
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }
    // Runs after either toast, so the activity closes whatever the result.
    finish()
}

/** The launchable form of [submitPairCode], as DispatchAction (Java) starts it. */
class PairCodeSubmitJob(
    private val activity: TvPairDeepLinkActivity,
    private val code: String,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        activity.submitPairCode(code)
    }
}
