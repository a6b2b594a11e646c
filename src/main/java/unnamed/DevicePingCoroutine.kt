package unnamed

import com.google.gson.JsonObject
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FenbeNorService

/**
 * Sends the device type, the app version and, when something is playing,
 * the current track to the device-ping endpoint.
 */
suspend fun devicePing(service: FenbeNorService, nowPlaying: NowPlaying?): Any? {
    val pkg = service.packageManager.getPackageInfo(service.packageName, 0)
    val body = JsonObject().apply {
        addProperty("device_type", "phone")
        // Gson records a null versionName as JSON null instead of leaving the key out.
        addProperty("app_version", pkg.versionName)
        // With nothing playing, "now_playing" is left out of the body entirely rather than sent as
        // null.
        if (nowPlaying != null) {
            val npObj = JsonObject().apply {
                addProperty("title", nowPlaying.title)
                addProperty("artist", nowPlaying.artist)
                addProperty("thumbnail", nowPlaying.thumbnailUrl)
                addProperty("video_id", nowPlaying.videoId)
            }
            add("now_playing", npObj)
        }
    }
    return ApiClient.post("/api/user/device-ping", body)
}
