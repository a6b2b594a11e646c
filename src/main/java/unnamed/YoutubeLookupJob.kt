/*
 * Resolves an import query and passes the result to the sheet. It first refreshes the
 * already-imported state, then resolves the query on IO. For channel, playlist or error results,
 * it hides progress and calls the matching handler. Any other exception is logged and shown as a
 * network-error status.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.R
import com.fenbenor.app.ui.importyt.YoutubeImportSheet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class YoutubeLookupJob(
    private val sheet: YoutubeImportSheet,
    private val query: String
) {
    suspend operator fun invoke() {
        try {
            // Runs first, on the caller's dispatcher, before the query is resolved.
            sheet.refreshAlreadyImportedSync()
            when (val resolved = withContext(Dispatchers.IO) { YoutubeImportSheet.resolveQuery(query) }) {
                is ResolveResult2.Channel -> {
                    // The sheet may be detached while the lookup is on IO. If it is no longer
                    // added, the method returns without touching its UI.
                    if (!sheet.isAdded) return
                    sheet.showProgress(false)
                    sheet.handleChannelResolved(resolved)
                }
                is ResolveResult2.Playlist -> {
                    if (!sheet.isAdded) return
                    sheet.showProgress(false)
                    sheet.handlePlaylistResolved(resolved)
                }
                is ResolveResult2.ResolveError -> {
                    if (!sheet.isAdded) return
                    sheet.showProgress(false)
                    sheet.handleResolveError(resolved)
                }
            }
        } catch (ce: CancellationException) {
            // CancellationException is itself an Exception. Rethrowing it here keeps cancellation
            // from falling into the handler below and being reported as a network error.
            throw ce
        } catch (e: Exception) {
            Log.e("YoutubeImportSheet", "performLookup($query) failed", e)
            // This handler uses the same isAdded guard as the result branches.
            if (!sheet.isAdded) return
            sheet.showProgress(false)
            sheet.showStatus(sheet.getString(R.string.import_yt_network_error))
        }
    }
}
