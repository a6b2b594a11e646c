package unnamed

import com.fenbenor.app.ui.MainActivity

/**
 * Runs the trash DAO query of the activity's repository and returns its result.
 */
suspend fun repositoryLoad(activity: MainActivity): Any? =
    activity.repository.trashDao.getAll()
