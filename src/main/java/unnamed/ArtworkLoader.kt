package unnamed

import android.graphics.Bitmap

/**
 * Builds an interceptor chain over the loader's interceptors, starting at index 0,
 * and proceeds with the request.
 */
internal class ArtworkLoader(
    private val request: qu,
    private val imageLoader: oS,
    private val size: hZ,
    private val dispatcher: ym,
    private val bitmap: Bitmap?,
) {
    suspend fun load(): Any {
        val listeners = imageLoader.f_2
        // Index 0 starts the chain at the first interceptor; the last argument is true only when a
        // bitmap was given.
        val chain = InterceptorChain(
            request,
            listeners,
            0,
            request,
            size,
            dispatcher,
            bitmap != null
        )
        return chain.proceed(request)
    }
}
