/*
 * Samples a colour from the texture view on the Default dispatcher and, only when a colour comes
 * back, stores it as the ambient accent colour and queues the colour runner on the main thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.TextureView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PalettePoster(private val view: TextureView) {
    suspend fun post() {
        withContext(Dispatchers.Default) {
            TextureColorSampler(view, null).invokeSuspend(Unit) as Int?
        }?.let { color ->
            AmbientColorManager.accentColor = color
            Handler(Looper.getMainLooper()).post(AmbientColorManager.colorRunner)
        }
    }
}
