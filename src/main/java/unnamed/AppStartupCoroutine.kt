/*
 * Moves startup work off the caller's thread: pullAll runs for the app on the IO dispatcher, and
 * the class below wraps that call as a suspend lambda that Java code can launch.
 */
package unnamed

import com.fenbenor.app.FenbeNorApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun appStartup(app: FenbeNorApp) {
    withContext(Dispatchers.IO) {
        pullAll(app)
    }
}

/** The launchable form of [appStartup], as PlaylistEventListener (Java) starts it. */
class AppStartupCoroutine(
    private val app: FenbeNorApp,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        appStartup(app)
    }
}
