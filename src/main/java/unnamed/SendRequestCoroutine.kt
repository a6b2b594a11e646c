package unnamed

import com.fenbenor.app.FenbeNorApp

suspend fun sendRequestCoroutine(
    app: FenbeNorApp,
    event: String,
    payload: com.google.gson.JsonObject
) {
    // Event and payload are forwarded unchanged to the playlist handler.
    AppUtils.VARIANT_5.handlePlaylistEvent(app, event, payload)
}
