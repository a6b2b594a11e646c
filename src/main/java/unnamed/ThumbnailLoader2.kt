package unnamed

import android.graphics.drawable.BitmapDrawable
import com.fenbenor.app.ui.FullscreenMediaActivity

private suspend fun loadDominantColor(activity: FullscreenMediaActivity, thumbnailUrl: String): Int {
    val fallback = 0xFF1DB954.toInt()
    return try {
        val request = ImageRequest.Builder(activity)
            .data(thumbnailUrl)
            .allowHardware(false)
            .size(64, 64)
            .build()
        val result = activity.imageLoader.execute(request)
        // Drawables that are not bitmaps fall back to the default colour.
        val bitmap = (result.drawable as? BitmapDrawable)?.bitmap
        if (bitmap != null) {
            Palette.from(bitmap).generate().let { palette -> palette.f(palette.d()) }
        } else {
            fallback
        }
    } catch (_: Exception) {
        fallback
    }
}
