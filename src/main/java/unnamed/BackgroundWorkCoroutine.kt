/*
 * Constructs a WarmUpLambda on the main dispatcher and returns it to the suspended caller.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackgroundWorkCoroutine {
    suspend fun execute(): Any? {
        return withContext(Dispatchers.Main) {
            WarmUpLambda()
        }
    }
}
