/*
 * Downloads a small copy of a thumbnail and picks a color from it with Palette. Any failure
 * returns a fixed fallback color.
 */
package unnamed

import coil.imageLoader
import coil.request.ImageRequest
import androidx.palette.graphics.Palette

import android.graphics.drawable.BitmapDrawable
import com.fenbenor.app.ui.FullscreenMediaActivity

internal suspend fun loadDominantColor(activity: FullscreenMediaActivity, thumbnailUrl: String): Int {
    val fallback = 0xFF1DB954.toInt()
    return try {
        // Hardware bitmaps are disabled so that Palette can read the pixels, and the 64x64 size
        // keeps the decode cheap.
        val request = ImageRequest.Builder(activity)
            .data(thumbnailUrl)
            .allowHardware(false)
            .size(64, 64)
            .build()
        val result = activity.imageLoader.execute(request)
        val bitmap = (result.drawable as? BitmapDrawable)?.bitmap
        if (bitmap != null) {
            // Prefers the vibrant color. If there is none, it uses the dominant color, and if that
            // is missing too, the fallback.
            Palette.from(bitmap).generate().let { palette -> palette.getVibrantColor(palette.getDominantColor(fallback)) }
        } else {
            fallback
        }
    } catch (_: Exception) {
        fallback
    }
}
