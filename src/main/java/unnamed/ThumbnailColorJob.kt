/*
 * Loads an image as a 64x64 thumbnail with Coil and picks an accent colour from it with Palette.
 * If loading fails or yields no bitmap, it returns 0xFF1DB954.
 */
package unnamed

import android.graphics.drawable.BitmapDrawable
import coil.Coil
import coil.request.ImageRequest
import androidx.palette.graphics.Palette
import com.fenbenor.app.ui.PlayerActivity

suspend fun thumbnailColorJob(activity: PlayerActivity, imageUrl: String): Int {
    var color = 0xFF1DB954.toInt()
    try {
        val loader = Coil.imageLoader(activity)
        val builder = ImageRequest.Builder(activity)
        builder.data(imageUrl)
        // Hardware bitmaps are turned off so that Palette can read the pixels.
        builder.allowHardware(false)
        builder.size(64, 64)
        val request = builder.build()

        val result = loader.execute(request)

        val bitmap = (result.drawable as? BitmapDrawable)?.bitmap
        if (bitmap != null) {
            // Derive the colour from a palette generated from the thumbnail
            val palette = Palette.Builder(bitmap).generate()
            val dominant = palette.getDominantColor(color)
            // The vibrant colour comes first, then the dominant colour, then the starting default.
            color = palette.getVibrantColor(dominant)
        }
    } catch (e: Exception) {}
    return color
}
