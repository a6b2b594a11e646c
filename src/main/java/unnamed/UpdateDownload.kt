package unnamed

import android.util.Log
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.UpdateActivity
import java.io.File

/**
 * Downloads the current APK from the backend (`GET /api/update/apk`) into the cache's `updates/`
 * folder, which the FileProvider shares with the installer. Blocking; null when the download
 * failed.
 */
fun downloadUpdate(activity: UpdateActivity): File? {
    val dir = File(activity.cacheDir, "updates")
    dir.mkdirs()
    val file = File(dir, "fenbenor-update.apk")
    return try {
        val request = ApiClient.buildRequest("/api/update/apk").get().build()
        ApiClient.client.newCall(request).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) return null
            file.outputStream().use { out -> body.byteStream().copyTo(out) }
        }
        file
    } catch (e: Exception) {
        Log.e("UpdateInstaller", "APK download failed: ${e.message}")
        file.delete()
        null
    }
}
