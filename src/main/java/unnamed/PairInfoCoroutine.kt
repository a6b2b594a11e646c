/*
 * Requests the pairing info asynchronously, and the Deferred yields null if the request throws.
 */
package unnamed

import com.fenbenor.app.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

fun CoroutineScope.pairInfoCoroutine() = async {
    try { ApiClient.get("/api/tv/pair/info") } catch (e: Exception) { null }
}
