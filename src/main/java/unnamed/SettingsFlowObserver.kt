/*
 * Pushes the settings activity's profile through ProfileSync.
 */
package unnamed

import com.fenbenor.app.ui.SettingsActivity

suspend fun observeFlow(activity: SettingsActivity) {
    ProfileSync.pushProfile(activity)
}
