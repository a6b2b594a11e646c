package unnamed

import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.flow.combine

        suspend fun MainActivity.playlistLoad(importState: ImportState, importDao: ImportedPlaylistDao) {
            showLoading(true)
            val songStream = repository.playlistDao.playlistSongsFlow(importState.playlistId)
            val importStream = importDao.importedFlow(importState.playlistId)
            // Emits a new pair whenever either flow emits, once both have emitted.
            songStream.combine(importStream) { songs, imported -> songs to imported }
                .collect(IndexedFlowCollector(this, 1, importState))
        }
