/*
 * Uploads raw audio bytes as a multipart WAV part named audio and maps the JSON reply to a
 * SongMatchResult. A null reply, or a reply where ok or found is not true, gives the default
 * SongMatchResult(). Only a reply with both flags true carries title, artist and cover, each empty
 * when absent.
 */
package unnamed

import com.fenbenor.app.network.ApiClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun recognizeAudioCoroutine(audioBytes: ByteArray): SongMatchResult {
    val body = audioBytes.toRequestBody("audio/wav".toMediaTypeOrNull())
    val part = MultipartBody.Part.createFormData("audio", "clip.wav", body)

    val json = ApiClient.uploadFile("/api/recognize", part)
        ?: return SongMatchResult()

    // A missing or JSON-null ok counts as false; for example, {"ok":true,"found":null} still
    // returns the default result.
    val found = json.get("ok")?.takeIf { !it.isJsonNull }?.asBoolean ?: false
    if (!found || json.get("found")?.takeIf { !it.isJsonNull }?.asBoolean != true) {
        return SongMatchResult()
    }

    return SongMatchResult(
        ok     = true,
        title  = getStringOrEmpty("title", json),
        artist = getStringOrEmpty("artist", json),
        cover  = getStringOrEmpty("cover", json)
    )
}

/** The string under [key], or "" when it is missing or JSON null. */
internal fun getStringOrEmpty(key: String, json: com.google.gson.JsonObject): String =
    json.get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
