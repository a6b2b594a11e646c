package unnamed

import android.graphics.Bitmap

/**
 * Weapon sprites by key. The app ships none, so lookups miss and the callers draw the label text
 * instead; a sprite put here is used.
 */
object BitmapCache {
    private val sprites = HashMap<String, Bitmap>()

    @JvmStatic
    fun get(key: String?): Bitmap? = if (key == null) null else sprites[key]
}
