/*
 * Samples a color from the TextureView on the Default dispatcher and passes it to
 * AmbientColorManager only when the sampler returns a non-null Int.
 */
package unnamed

import android.view.TextureView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TextureView.sampleAndApplyAmbientColor() {
        val color = withContext(Dispatchers.Default) {
            TextureColorSampler(this@sampleAndApplyAmbientColor, null).invokeSuspend(Unit) as Int?
        }
        if (color != null) {
            AmbientColorManager.applyAmbientColor(color)
        }
    }
