/*
 * Returns the first playlists list emitted by the repository flow.
 */
package unnamed

import kotlinx.coroutines.flow.first

suspend fun readRepositoryFlow(repository: MusicRepository) = repository.getPlaylists().first()
