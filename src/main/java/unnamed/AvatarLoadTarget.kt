package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.fenbenor.app.ui.avatar.AvatarView

/**
 * Receives an avatar picture for one [AvatarView]: the bitmap is cached under [cacheKey] (round and
 * square pictures are cached apart) and the view redraws with it, unless it has moved on to
 * another picture meanwhile. kind is the slot the caller gives it.
 */
class AvatarLoadTarget(
    private val view: AvatarView,
    private val kind: Int,
    private val cacheKey: String,
) : coil.target.Target {
    override fun onSuccess(result: Drawable) {
        val bitmap: Bitmap = (result as? BitmapDrawable)?.bitmap ?: return
        AvatarRenderer.bitmapCache[cacheKey] = bitmap
        val current = view.avatarUrl
        if (current != null && (cacheKey == current || cacheKey == "$current#sq")) {
            view.avatarBitmap = bitmap
            view.invalidate()
        }
    }
}
