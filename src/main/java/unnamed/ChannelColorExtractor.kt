/*
 * Loads the image at the URL through the shared image loader at 64x64 and reduces it to one color
 * with Palette, returning null if no bitmap comes back or anything throws.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.palette.graphics.Palette
import coil.request.ImageRequest

object ChannelColorExtractor {
    suspend fun extractColor(context: Context, imageUrl: String): Int? {
        return try {
            val loader = ImageLoaderProvider.get(context)
            // Palette has to read the pixels, so hardware bitmaps are turned off, and the small
            // size keeps the analysis cheap.
            val request = ImageRequest.Builder(context)
                .data(imageUrl)
                .allowHardware(false)
                .size(64, 64)
                .build()
            val result = loader.execute(request)
            val bitmap = (result.drawable as? BitmapDrawable)?.bitmap
            if (bitmap != null) {
                val palette = Palette.Builder(bitmap).generate()
                // Falls back from the vibrant swatch to the dominant swatch, then to the fixed
                // fallback, so any bitmap yields a color.
                palette.getVibrantColor(palette.getDominantColor(0xFF1DB954.toInt()))
            } else null
        } catch (e: Exception) {
            null
        }
    }
}
