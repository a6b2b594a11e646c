/*
 * Forwards a playlist event name and optional payload to AppUtils.VARIANT_5.handlePlaylistEvent.
 * It also wraps that call in a class that can be launched as a suspend lambda over CoroutineScope.
 * The class ignores both its continuation argument and the scope it is invoked with.
 */
package unnamed

import com.fenbenor.app.FenbeNorApp

suspend fun sendRequestCoroutine(
    app: FenbeNorApp,
    event: String,
    payload: com.google.gson.JsonObject?
) {
    AppUtils.VARIANT_5.handlePlaylistEvent(app, event, payload)
}

/** The launchable form of [sendRequestCoroutine], as PlaylistEventListener (Java) starts it. */
class SendRequestCoroutine(
    private val app: FenbeNorApp,
    private val event: String,
    private val payload: com.google.gson.JsonObject?,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * Each invocation repeats the same forward with the stored arguments.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        sendRequestCoroutine(app, event, payload)
    }
}
