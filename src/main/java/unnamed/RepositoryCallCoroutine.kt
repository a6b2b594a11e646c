/*
 * Imports a shared item through the repository's share DAO, using the chat item's id.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

internal suspend fun MainActivity.repositoryCallCoroutine(item: ChatItem): Any {
    return repository.shareDao.importShare(item.id)
}
