/*
 * Turns a decoded drawable into a bitmap, applies each transformation in list order, and wraps the
 * final bitmap in a new BitmapDrawable, keeping the original data source, sampled flag and cache
 * key.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal suspend fun CoroutineScope.transformChainJob(
    coilContext: CoilContext,
    drawableResult: DrawableResult,
    requestOptions: RequestOptions,
    transforms: List<Transformation>,
    listener: Dispatcher2,
    imageRequest: ImageRequest
): DrawableResult {
    val drawable = drawableResult.drawable
    var drawable2: Bitmap
    if (drawable is BitmapDrawable) {
        val bitmap = drawable.bitmap
        // A null bitmap config is treated as ARGB_8888 for the validConfigs check.
        val config = bitmap.config ?: Bitmap.Config.ARGB_8888

        drawable2 = bitmap
        // The existing bitmap is reused unless its config is outside validConfigs, in which case
        // the drawable is redrawn at the requested size and scale.
        if (config !in ImageManager.validConfigs) {
            drawable2 = drawable.drawableToBitmap(
                requestOptions.width,
                requestOptions.size,
                requestOptions.height,
                requestOptions.scale
            )
        }
    } else {
        drawable2 = drawable.drawableToBitmap(
            requestOptions.width,
            requestOptions.size,
            requestOptions.height,
            requestOptions.scale
        )
    }

    for (obj in transforms) {
        drawable2 = obj.transform(drawable2, requestOptions.size)
        // Throws CancellationException if the scope is cancelled, so the remaining transforms are
        // skipped.
        ensureActive()
    }

    return DrawableResult(
        BitmapDrawable(imageRequest.context.resources, drawable2),
        drawableResult.dataSource,
        drawableResult.isSampled,
        drawableResult.cacheKey
    )
}
