/*
 * Shows a bottom sheet that offers the track's move targets, meaning all playlists except the
 * excluded one. Playlists are read on IO first, and the header is filled with the track's art,
 * title and channel. Each target then gets a row, whose song count and thumbnail are loaded on IO
 * one after the other. Tapping a row closes the sheet and launches addPlaylistToQueue. After the
 * sheet is shown, FadeEndAction is posted to its view.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenbenor.app.R
import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun showPlaylistPicker(activity: MainActivity, track: TrackItem) {
    val allPlaylists: List<Playlist> = withContext(Dispatchers.IO) { activity.repository.getAllPlaylists() }
    // The playlist the track currently belongs to is not offered as a target
    val targets = allPlaylists.filter { pl -> pl.id != activity.lastSyncTime }

    val sheetDialog = BottomSheetDialog(activity, R.style.Theme_FenbeNor_BottomSheet)
    val sheetView = activity.getLayoutInflater()
        .inflate(R.layout.bottom_sheet_playlist_picker, null)

    // An empty config block keeps Coil's defaults, and the thumbnail and glow views both get the
    // same image.
    sheetView.findViewById<ImageView>(R.id.ppSongThumbnail).load(track.thumbnailUrl) { }
    sheetView.findViewById<ImageView>(R.id.ppSongGlow).load(track.thumbnailUrl) { }
    sheetView.findViewById<TextView>(R.id.ppSongTitle).text = track.title
    sheetView.findViewById<TextView>(R.id.ppSongArtist).text = track.channelName

    val subtitle = sheetView.findViewById<TextView>(R.id.ppHeaderLabel)
    subtitle.text = activity.getString(R.string.move_to_playlist_title)

    val listContainer = sheetView.findViewById<LinearLayout>(R.id.ppListContainer)
    val emptyText = sheetView.findViewById<TextView>(R.id.ppEmptyText)

    // With no targets, only the empty message shows and the list container gets no rows.
    if (targets.isEmpty()) {
        emptyText.text = activity.getString(R.string.move_no_other_playlists)
        emptyText.visibility = View.VISIBLE
    } else {
        for (playlist in targets) {
            // Passing listContainer with attachToRoot false lets layout params resolve against the
            // LinearLayout, while addView below does the actual attaching.
            val row = activity.getLayoutInflater().inflate(
                R.layout.item_playlist_pick, listContainer, false)

            row.findViewById<TextView>(R.id.ppItemName).text = playlist.name

            // The rows are built in sequence, and each one waits for two IO loads. With 3 targets,
            // the sheet opens only after 1 + 3×2 = 7 loads.
            val songCount: Int = withContext(Dispatchers.IO) { PlaylistSummaryLoader(activity, playlist).load() }
            row.findViewById<TextView>(R.id.ppItemInfo).text =
                activity.getString(R.string.playlist_songs_count_format, songCount)

            val plThumbUrl: String? = withContext(Dispatchers.IO) { PlaylistTracksLoader(activity, playlist).load() }
            val thumbImg = row.findViewById<ImageView>(R.id.ppItemThumb)
            // A null or empty URL skips loading, so the placeholder is not applied and the
            // layout's own image stays.
            if (!plThumbUrl.isNullOrEmpty()) {
                thumbImg.load(plThumbUrl) {
                    placeholder(R.drawable.playlist_placeholder)
                }
            }

            row.setOnClickListener {
                sheetDialog.dismiss()
                // The click listener is not a suspend context, so the move is launched on the
                // activity's scope with this row's playlist and the track captured.
                activity.coroutineScope.launch { addPlaylistToQueue(activity, playlist, track) }
            }
            listContainer.addView(row)
        }
    }

    sheetDialog.setContentView(sheetView)
    sheetDialog.show()
    // post queues the action on the view's message queue, so it runs after the current pass
    // instead of inline.
    sheetView.post(FadeEndAction(activity, sheetView, track, 5))
}
