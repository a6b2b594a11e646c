/*
 * Reads the playlist imports on the IO dispatcher and copies them into the sheet's
 * alreadyImportedMap. If the read throws, the map keeps its previous entries.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.fenbenor.app.ui.importyt.YoutubeImportSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAlreadyImported(sheet: YoutubeImportSheet, context: Context) {
    try {
        val imported = withContext(Dispatchers.IO) { collectPlaylistImports(context) }
        sheet.alreadyImportedMap.clear()
        for ((id, value) in imported) {
            sheet.alreadyImportedMap[id] = value
        }
    } catch (e: Exception) {
        Log.w("YoutubeImportSheet", "loadAlreadyImported failed", e)
    }
}
