/*
 * Starts the request with async on the main dispatcher, calls clear on the request manager of a
 * view target's view, then suspends until the deferred result is ready.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

object RequestAwaitCoroutine {
    suspend fun execute(scope: CoroutineScope, request: ImageRequest, imageLoader: RealImageLoader): ImageResult {
        val jobDeferred = scope.async(MainDispatcherHolder.mainDispatcher.main) { ServiceRequestCoroutine(request, imageLoader) }
        val target = request.target
        if (target is ViewTarget<*>) {
            ImageManager.requestManager(target.view).clear()
        }
        return jobDeferred.await()
    }
}
