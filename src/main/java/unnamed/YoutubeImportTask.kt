package unnamed

import com.fenbenor.app.R
import com.fenbenor.app.ui.importyt.YoutubeImportSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Изначальная загрузка плейлиста: подгружает ВСЕ страницы продолжениями.
 * Каждая очередная порция стартует, только когда закончена предыдущая.
 * Новые песни добавляются в общий список адаптера по мере прихода, а
 * счётчик «загружено X из Y» обновляется перед каждой порцией.
 */
internal suspend fun YoutubeImportSheet.runPlaylistImport(playlistId: String, targetCount: Int, sourceUrl: String) {
    // The first request uses the continuation token passed as playlistId; later requests use
    // page.nextContinuation. sourceUrl is the YouTube playlist id being paged.
    var token: String? = playlistId
    while (token != null && isAdded && listView == ListView2.SONGS) {
        val loaded = songAdapter.items.size
        // When targetCount is 0 or less, the total shown equals the loaded count, e.g. 40 loaded
        // shows "40 of 40".
        showStatus(
            getString(
                R.string.import_yt_progress_short_fmt,
                loaded, if (targetCount > 0) targetCount else loaded
            )
        )
        showProgress(true)
        // A null page ends the loop with token still set, so pendingPlaylistHasMore becomes true.
        val page = withContext(Dispatchers.IO) { fetchPlaylistSongs(sourceUrl, token) } ?: break
        // Re-checked after the suspension because the sheet may have been detached or switched
        // views during the fetch.
        if (!isAdded || listView != ListView2.SONGS) break
        val songs = page.songs
        if (songs.isNotEmpty()) {
            val items = songAdapter.items
            val start = items.size
            // Если список был пуст или выбраны все песни — новые тоже отмечаем
            val selectAll = items.isEmpty() || songAdapter.selectedIds.size == items.size
            items.addAll(songs)
            if (selectAll) {
                songAdapter.selectedIds.addAll(songs.map { it.videoId })
            }
            songAdapter.notifyItemRangeInserted(start, songs.size)
        }
        refreshCta()
        token = page.nextContinuation
    }
    if (isAdded && listView == ListView2.SONGS) {
        showProgress(false)
        showStatus(null)
        // True only when loading stopped early, either on a null page or on leaving the songs
        // view.
        pendingPlaylistHasMore = token != null
    }
}
