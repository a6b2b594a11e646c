/*
 * Shows loading, then pairs the playlist's songs with its import records, both keyed by
 * importState.id, and sends each pair to EmitDispatcher.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.combine

        suspend fun MainActivity.playlistLoad(importState: ChatItemCallback, importDao: CacheDao) {
            showLoading(true)
            val songStream = repository.playlistDao.playlistSongsFlow(importState.id)
            val importStream = importDao.importedFlow(importState.id)
            songStream.combine(importStream) { songs, imported -> songs to imported }
                .collect(EmitDispatcher(this, 1, importState))
        }
