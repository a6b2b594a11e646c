/*
 * Suspends while AmbientColorManager.loadAmbientColor handles the given name for this activity.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

suspend fun applyName(activity: MainActivity, name: String) {
    AmbientColorManager.loadAmbientColor(activity, name)
}
