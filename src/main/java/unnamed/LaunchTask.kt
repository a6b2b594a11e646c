package unnamed

import android.util.Log
import com.fenbenor.app.network.ApiClient
import com.google.gson.JsonObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine FunctionDispatcher kind 20 launches on the IO dispatcher with the app's FCM
 * token: it registers the token with the backend, the same request FCMService sends for a new
 * token. [completion] is the unused continuation slot of the launch call.
 */
class LaunchTask(private val token: String, completion: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private val body: suspend CoroutineScope.() -> Unit = {
        try {
            val request = JsonObject()
            request.addProperty("token", token)
            request.addProperty("platform", "android")
            ApiClient.post("/api/user/fcm-token", request)
        } catch (e: Exception) {
            Log.w("FCMService", "token upload failed: ${e.message}")
        }
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
        body.startCoroutineUninterceptedOrReturn(scope, continuation)
}
