/*
 * Runs observeFlow for the settings activity on the IO dispatcher, suspending the caller until it
 * returns.
 */
package unnamed

import com.fenbenor.app.ui.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveSettingsCoroutine(activity: SettingsActivity) {
  withContext(Dispatchers.IO) {
    observeFlow(activity)
  }
}
