package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.fenbenor.app.ui.SettingsActivity
import java.io.File
import androidx.core.graphics.drawable.toBitmap

/** Bytes taken by the downloads in the chosen storage folder (the app's Music folder by default). */
fun settingsCacheSizeLoader(activity: SettingsActivity): Long {
    val path = activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).getString("storage_path", "") ?: ""
    val dir = if (path.isEmpty()) activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC) else File(path)
    return dir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}

/**
 * The average colour of the picture at [url], used as the tint of the Settings background; dark
 * grey when the picture can't be loaded.
 */
suspend fun fetchDominantColor(activity: SettingsActivity, url: String): Int {
    return try {
        val request = ImageRequest.Builder(activity).data(url).allowHardware(false).size(64).build()
        val result = activity.imageLoader.execute(request) as? SuccessResult ?: return 0xFF121212.toInt()
        val bitmap = result.drawable.toBitmap(64, 64, Bitmap.Config.ARGB_8888)
        Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0)
    } catch (_: Exception) {
        0xFF121212.toInt()
    }
}
