/*
 * Pushes the profile through ProfileSync for the given activity.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

suspend fun requestPermission(activity: MainActivity) {
        ProfileSync.pushProfile(activity)
    }
