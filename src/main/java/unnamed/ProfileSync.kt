/*
 * Copies the user's profile in both directions between the server's sync endpoint and the local
 * shared preferences file. pull reads the server object into preferences, tutorial flags and the
 * avatar store, then refreshes the channel manager and runs pullAll. push builds the same shape
 * from local state and posts it; if the server accepts it, push reports the device type and sends
 * a device ping. Both directions use the same preference keys, so renaming a key in one means
 * renaming it in the other. Failures become return values and are not thrown.
 */
package unnamed

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.tv.home.FenbeNorChannelManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

object ProfileSync {
    suspend fun pull(context: Context): SyncResult {
        return try {
            // A null response returns SyncResult(6, null, false, false), the same value the outer
            // catch returns for any exception.
            val resp = ApiClient.get("/api/user/sync") ?: return SyncResult(6, null, false, false)
            val prefs = context.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
            val editor = prefs.edit()

            // Ban check
            val isBanned = resp.get("is_banned")?.asBoolean == true
            // Returns before editor.apply, so a banned account leaves nothing changed in local
            // storage.
            if (isBanned) {
                return SyncResult(4, null, true, true)
            }

            // Nickname
            val nickname = resp.get("nickname")?.asString ?: ""
            // A missing nickname is stored as an empty string and replaces any local one.
            editor.putString("user_nickname", nickname)
            editor.putBoolean("hide_status", resp.get("hide_status")?.asBoolean == true)

            // Preferences
            if (resp.has("preferences") && resp.get("preferences").isJsonObject) {
                // Only keys present in the server object are written; absent keys keep their local
                // values.
                val prefsObj = resp.getAsJsonObject("preferences")
                prefsObj.get("autoplay_enabled")?.let { editor.putBoolean("autoplay_enabled", it.asBoolean) }
                prefsObj.get("playback_mode")?.let { editor.putString("playback_mode", it.asString) }
                prefsObj.get("download_format")?.let { editor.putString("download_format", it.asString) }
                prefsObj.get("video_quality")?.let { editor.putString("video_quality", it.asString) }
                prefsObj.get("filter_short")?.let { editor.putBoolean("filter_short", it.asBoolean) }
                prefsObj.get("filter_long")?.let { editor.putBoolean("filter_long", it.asBoolean) }
                prefsObj.get("reco_source")?.let { editor.putString("reco_source", it.asString) }
                prefsObj.get("remember_position")?.let { editor.putBoolean("remember_position", it.asBoolean) }
                prefsObj.get("dynamic_ambient")?.let { editor.putBoolean("dynamic_ambient", it.asBoolean) }
            }

            // Search history
            if (resp.has("search_history") && resp.get("search_history").isJsonArray) {
                val histArr = resp.getAsJsonArray("search_history")
                // Converted to an org.json array string, the format push parses back with
                // JSONArray; for example, server items a and b are stored as the text ["a","b"].
                val arr = JSONArray()
                for (i in 0 until histArr.size()) {
                    arr.put(histArr[i].asString)
                }
                editor.putString("search_history", arr.toString())
            }

            // Tutorials completed — persist to local SharedPreferences
            if (resp.has("tutorials_completed") && resp.get("tutorials_completed").isJsonArray) {
                val tutArr = resp.getAsJsonArray("tutorials_completed")
                val tutorialKeys = (0 until tutArr.size()).map { i -> tutArr[i].asString }
                val sp = context.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
                // Uses its own editor and applies it at once, so these flags are written before
                // the main editor; each key k sets tutorial_completed_k to true, and no flag is
                // ever set back to false here.
                sp.edit().apply {
                    tutorialKeys.forEach { key ->
                        putBoolean("tutorial_completed_$key", true)
                    }
                    apply()
                }
            }

            // Avatar restore from cloud
            if (resp.has("avatar") && resp.get("avatar").isJsonObject) {
                val avatarObj = resp.getAsJsonObject("avatar")
                // Saves only an avatar that AvatarStore.fromJson can parse; anything else leaves
                // the local avatar unchanged.
                AvatarStore.fromJson(avatarObj)?.let { gradient ->
                    AvatarStore.save(context, gradient)
                }
            }

            editor.apply()
            Log.d("ProfileSync", "Pull OK: nickname=$nickname")

            // Failures in the channel refresh and in pullAll are ignored, so they never change the
            // result returned below.
            try {
                FenbeNorChannelManager.refreshFromUserContent(context)
            } catch (e: Exception) {}

            try {
                withContext(Dispatchers.IO) { pullAll(context) }
            } catch (e: Exception) {}

            // A successful result carries the nickname that was just stored.
            return SyncResult(2, nickname, true, false)
        } catch (e: Exception) {
            Log.e("ProfileSync", "Pull failed: ${e.message}")
            return SyncResult(6, null, false, false)
        }
    }

    /** The name most callers use for [pull]. */
    suspend fun pullProfile(context: Context): SyncResult = pull(context)

    /** The name most callers use for [push]. */
    suspend fun pushProfile(context: Context): Boolean = push(context)

    suspend fun push(context: Context): Boolean {
        return try {
            val prefs = context.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
            val body = JsonObject().apply {
                // Preferences
                add("preferences", JsonObject().apply {
                    // Each default here is the value sent when that key has never been stored
                    // locally.
                    addProperty("autoplay_enabled", prefs.getBoolean("autoplay_enabled", true))
                    addProperty("playback_mode", prefs.getString("playback_mode", "stream"))
                    addProperty("download_format", prefs.getString("download_format", "mp4"))
                    addProperty("video_quality", prefs.getString("video_quality", "720p"))
                    addProperty("filter_short", prefs.getBoolean("filter_short", true))
                    addProperty("filter_long", prefs.getBoolean("filter_long", true))
                    addProperty("reco_source", prefs.getString("reco_source", "liked_styles"))
                    addProperty("remember_position", prefs.getBoolean("remember_position", false))
                    addProperty("dynamic_ambient", prefs.getBoolean("dynamic_ambient", true))
                })

                // Search history
                val histStr = prefs.getString("search_history", "[]") ?: "[]"
                // History that was never stored is sent as an empty array.
                val histArr = JSONArray(histStr)
                add("search_history", JsonArray().apply {
                    for (i in 0 until histArr.length()) add(histArr.getString(i))
                })

                // Avatar
                val gradient = AvatarStore.readSavedAvatar(context)
                val avatarJson = if (gradient != null) AvatarStore.toJson(gradient) else null

                // Tutorials completed — push local keys to server
                add("tutorials_completed", JsonArray().apply {
                    for (key in TutorialStore.completedTutorials(context)) {
                        add(key)
                    }
                })

                // When no avatar is saved, the avatar field is left out of the body instead of
                // being sent as null.
                if (avatarJson != null) {
                    add("avatar", avatarJson)
                }
            }

            val resp = ApiClient.post("/api/user/sync", body)
            // Anything other than an explicit true success, including a null response, counts as
            // failure and skips the reporting below.
            val success = resp?.get("success")?.asBoolean == true
            if (success) {
                Log.d("ProfileSync", "Push OK")
                // Report device type
                val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                // The device counts as tv when the UI mode is television or the leanback feature
                // is present.
                val deviceType = if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                    context.packageManager.hasSystemFeature("android.software.leanback")) "tv" else "phone"
                DeviceTypeReporter.report(context, deviceType)
                // Also ping device with current state
                try {
                    val pkgInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    // The ping works out its own device type from the configuration UI mode alone,
                    // without the leanback check used for the report above.
                    val deviceType = if ((context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) "tv" else "phone"
                    val ping = JsonObject().apply {
                        addProperty("device_type", deviceType)
                        addProperty("app_version", pkgInfo.versionName)
                        // now-playing from FenbeNorService
                        val svc = FenbeNorService.instance
                        val np = svc?.musicPlayer?.nowPlayingFlow?.value
                        val isPlaying = svc?.musicPlayer?.player?.isPlaying == true
                        // now_playing is added only while the player is playing and a current item
                        // exists.
                        if (np != null && isPlaying) {
                            add("now_playing", JsonObject().apply {
                                addProperty("title", np.title)
                                addProperty("artist", np.artist)
                                addProperty("thumbnail", np.thumbnailUrl)
                                addProperty("video_id", np.videoId)
                            })
                        }
                    }
                    // Errors while building or sending the ping are swallowed, so they never turn
                    // a successful push into false.
                    try {
                        ApiClient.post("/api/user/device-ping", ping)
                    } catch (e: Exception) {}
                } catch (e: Exception) {}
            }
            return success
        } catch (e: Exception) {
            LogUtil.logError("Push failed: ", e.message, "ProfileSync")
            return false
        }
    }
}
