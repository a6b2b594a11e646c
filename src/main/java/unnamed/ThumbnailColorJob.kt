package unnamed

import android.graphics.drawable.BitmapDrawable
import com.fenbenor.app.ui.PlayerActivity

suspend fun thumbnailColorJob(activity: PlayerActivity, imageUrl: String): Int {
    // Returned unchanged if loading, decoding or palette extraction fails.
    var color = 0xFF1DB954.toInt()
    try {
        val loader = cS.n(activity)
        val builder = ou(activity)
        builder.c = imageUrl
        builder.k = false
        builder.f(64, 64)
        val request = builder.a()

        val result = loader.c(request)

        // A result that is not a BitmapDrawable leaves the fallback colour.
        val bitmap = (result.a() as? BitmapDrawable)?.bitmap
        if (bitmap != null) {
            // Derive the colour from a palette generated from the thumbnail
            val palette = Kl(bitmap).b()
            val dominant = palette.d()
            color = palette.f(dominant)
        }
    } catch (e: Exception) {}
    return color
}
