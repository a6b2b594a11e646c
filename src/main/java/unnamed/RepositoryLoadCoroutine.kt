/*
 * Returns the trash count from the activity's repository, suspending until it arrives.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

suspend fun loadTrashCount(activity: MainActivity) = activity.repository.getTrashCount()
