/*
 * Suspends while SettingsActivity.loadChangelog runs for the activity, returning its result.
 */
package unnamed

import com.fenbenor.app.ui.SettingsActivity

suspend fun settingsInitCoroutine(activity: SettingsActivity) = SettingsActivity.loadChangelog(activity)
