package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the image at [imageUrl], scales it to the size of [view], draws a dark scrim on it,
 * then switches to the Main dispatcher to apply it to [view].
 */
internal suspend fun loadBackgroundScrim(activity: MainActivity, imageUrl: String, view: View) {
    // Any failure, including a failed load, leaves the view's background unchanged.
    try {
        if (activity.imageLoader == null) {
            activity.imageLoader = ImageLoaderBuilder(activity).build()
        }

        val request = ImageRequestBuilder(activity).apply {
            data(imageUrl)
            // The bitmap is later drawn on a software Canvas, which cannot draw hardware bitmaps.
            allowHardware(false)
            size(16, 16)
        }.build()

        val result = activity.imageLoader!!.execute(request)
        val bitmap = (result.drawable as? BitmapDrawable)?.bitmap ?: return

        // Before layout the view can be 0×0, and createScaledBitmap throws on a zero width or
        // height.
        val width = maxOf(view.width, 1)
        val height = maxOf(view.height, 1)
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)

        // Draw scrim on bitmap
        val finalBitmap = Bitmap.createBitmap(
            scaled.width, scaled.height,
            scaled.config ?: Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(finalBitmap)
        canvas.drawBitmap(scaled, 0f, 0f, null)
        // Alpha 0xCC is 204 of 255, so the grey covers the image at about 80% opacity.
        canvas.drawColor(0xCC_28_28_28.toInt())

        // Views may only be changed on the main thread.
        withContext(Dispatchers.Main) {
            view.background = BitmapDrawable(activity.resources, finalBitmap)
        }
    } catch (e: Exception) {
    }
}
