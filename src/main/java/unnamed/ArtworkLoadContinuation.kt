/*
 * Fetches an image through the shared Coil loader and upscales a tiny copy to the view's size,
 * which gives a soft blurred backdrop. It then tints it and installs it as the view's background
 * on the main dispatcher.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.fenbenor.app.ui.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads a 16x16 copy of the artwork, stretches it over [view] and darkens it
 * before handing it to the main thread. Any failure is ignored.
 */
suspend fun loadArtwork(
    activity: PlayerActivity,
    path: String,
    view: View
) {
    try {
        val loader = ImageLoaderProvider.get(activity)
        // Hardware bitmaps are turned off so the result can be read and drawn onto a software
        // Canvas below.
        val request = coil.request.ImageRequest.Builder(activity)
            .data(path)
            .allowHardware(false)
            .size(16, 16)
            .build()
        val result = loader.execute(request)
        // A null or non-bitmap drawable ends the function without touching the view.
        val src = (result.drawable as? BitmapDrawable)?.bitmap ?: return
        // A view that is not yet laid out reports 0, and createScaledBitmap rejects zero sizes, so
        // 1 is used instead.
        val w = if (view.width > 0) view.width else 1
        val h = if (view.height > 0) view.height else 1
        val scaled = Bitmap.createScaledBitmap(src, w, h, true)
        // The scaled bitmap's config may be null, so ARGB_8888 is the fallback.
        val out = Bitmap.createBitmap(w, h, scaled.config ?: Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(out)
        canvas.drawBitmap(
            scaled,
            0f,
            0f,
            null
        )
        // Paints this colour constant over the whole drawn artwork.
        canvas.drawColor(-0x33D7D7D8)
        // View properties must be changed on the main thread.
        withContext(Dispatchers.Main) {
            view.background = BitmapDrawable(activity.resources, out)
        }
    } catch (e: Exception) {
        return
    }
}
