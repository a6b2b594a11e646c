/*
 * Runs GoOfflineCoroutine on the IO dispatcher and returns its result.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun prefetch() = withContext(Dispatchers.IO) { GoOfflineCoroutine() }
