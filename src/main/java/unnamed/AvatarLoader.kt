/*
 * Derives an accent color from an avatar by fetching it as a small software bitmap and passing it
 * through Palette, with one fixed color as every fallback.
 */
package unnamed

import android.graphics.drawable.BitmapDrawable
import androidx.palette.graphics.Palette
import com.fenbenor.app.ui.SettingsActivity

// Returns a palette color of the avatar, or a fixed accent color when it cannot be loaded.
suspend fun loadAvatarColor(activity: SettingsActivity, avatarUrl: String): Int {
    return try {
        val loader = ImageLoaderProvider.imageLoader(activity)
        val request = ImageRequestBuilder(activity)
            .data(avatarUrl)
            .allowHardware(false)
            .size(64, 64)
            .build()
        val result = loader.execute(request)
        val bitmap = (result.drawable as? BitmapDrawable)?.bitmap
        if (bitmap != null) {
            val palette = Palette.Builder(bitmap).generate()
            // The vibrant swatch is used first, then the dominant swatch, then the fixed color.
            palette.getVibrantColor(palette.getDominantColor(0xFF1DB954.toInt()))
        } else 0xFF1DB954.toInt()
    } catch (e: Exception) {
        0xFF1DB954.toInt()
    }
}
