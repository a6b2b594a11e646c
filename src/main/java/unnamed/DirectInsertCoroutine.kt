/*
 * Creates a playlist for the given URL, attaches the kept songs to it, syncs with pullAll on the
 * IO dispatcher and reports each outcome as a toast on the main thread. If no playlist comes back,
 * the import stops after a toast. If adding the songs fails, the sync still runs and finishImport
 * shows nothing more. Any exception thrown along the way ends in one catch that logs it and shows
 * the generic failure toast.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.ui.importyt.YoutubeImportSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
     * Creates the playlist, adds the imported songs to it, syncs and reports the
     * outcome on the main thread.
     */
suspend fun directInsert(
        absoluteUrl: String,
        kept: ArrayList<PlaylistSong>,
        ctx: Context,
        dialog: YoutubeImportSheet
    ) {
        try {
            val created = PlaylistRepository.createPlaylist(absoluteUrl)
            if (created == null) {
                Log.e("YoutubeImportSheet", "PlaylistRemote.create returned null for '$absoluteUrl'")
                withContext(Dispatchers.Main) { reportMissingPlaylist(ctx) }
                return
            }
            // map builds a new list in which every song carries the new playlist's id, so the
            // backend links each one to the playlist that was just created.
            val withPlaylistId = kept.map { it.copy(playlistId = created.id) }
            val songResponse = PlaylistRepository.addPlaylistSongs(created.id, withPlaylistId)
            if (songResponse == null) {
                Log.e("YoutubeImportSheet", "PlaylistRemote.addSongs returned null for ${created.id}")
                withContext(Dispatchers.Main) { reportMissingSongs(ctx) }
            }

            // Runs even when songResponse is null, so a playlist that was created without its
            // songs is still synced.
            withContext(Dispatchers.IO) { pullAll(ctx) }
            withContext(Dispatchers.Main) { finishImport(songResponse, ctx, dialog) }
        } catch (e: Exception) {
            Log.e("YoutubeImportSheet", "Direct insert failed", e)
            withContext(Dispatchers.Main) { reportInsertFailure(ctx, dialog, e) }
        }
    }

/** The backend did not create the playlist. */
internal fun reportMissingPlaylist(ctx: Context) {
    android.widget.Toast.makeText(ctx, ctx.getString(com.fenbenor.app.R.string.import_yt_create_failed), android.widget.Toast.LENGTH_LONG).show()
}

/** The playlist exists but its songs were not added. */
internal fun reportMissingSongs(ctx: Context) {
    android.widget.Toast.makeText(ctx, ctx.getString(com.fenbenor.app.R.string.import_yt_add_songs_failed), android.widget.Toast.LENGTH_LONG).show()
}

/** Tells how many songs the new playlist got (nothing more when adding them failed). */
internal fun finishImport(songResponse: List<PlaylistItem>?, ctx: Context, dialog: YoutubeImportSheet) {
    // Null means the songs were not added and reportMissingSongs has already shown a toast, so no
    // second toast appears.
    if (songResponse == null) return
    android.widget.Toast.makeText(ctx, ctx.getString(com.fenbenor.app.R.string.import_yt_done_single_fmt, songResponse.size), android.widget.Toast.LENGTH_LONG).show()
}

/**
 * Shows one generic failure toast; the exception's details appear only in the log written by
 * directInsert.
 */
internal fun reportInsertFailure(ctx: Context, dialog: YoutubeImportSheet, e: Exception) {
    android.widget.Toast.makeText(ctx, ctx.getString(com.fenbenor.app.R.string.import_yt_failed), android.widget.Toast.LENGTH_LONG).show()
}
