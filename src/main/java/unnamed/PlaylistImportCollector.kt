/*
 * For each playlist import whose status is completed or running, pairs its ytPlaylistId with its
 * local playlist's name. Imports whose playlist is not found are skipped.
 */
package unnamed

import android.content.Context
import com.fenbenor.app.data.db.FenbeNorDatabase
import kotlinx.coroutines.flow.first

suspend fun collectPlaylistImports(context: Context): List<Pair<String, String>> {
    val db = FenbeNorDatabase.getInstance(context)
    val importDao = db.playlistSongDao
    val playlistDao = db.playlistDao
    val imports = importDao.getAll().first()
        .filter { it.status == "completed" || it.status == "running" }

    val results = mutableListOf<Pair<String, String>>()
    for (imp in imports) {
        val pl = playlistDao.getPlaylistById(imp.playlistId)
        if (pl != null) results.add(imp.ytPlaylistId to pl.name)
    }
    return results
}
