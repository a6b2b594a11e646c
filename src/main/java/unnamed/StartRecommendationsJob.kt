/*
 * Calls RequestPermissionCoroutine on the IO dispatcher, suspending run until it completes.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartRecommendationsJob(private val activity: MainActivity) {
    suspend fun run() {
        withContext(Dispatchers.IO) { unnamed.RequestPermissionCoroutine() }
    }
}
