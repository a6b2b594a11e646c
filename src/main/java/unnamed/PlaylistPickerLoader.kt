/*
 * Builds and shows a bottom sheet for adding one track to a playlist. All playlists are read on
 * the IO dispatcher, the header gets the track's artwork, title and channel name, and one row per
 * playlist is inflated, each fetching its song count and thumbnail before being added. Tapping a
 * row adds the track on the activity's lifecycle scope, and a true result closes the sheet.
 */
package unnamed

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Диалог выбора плейлиста для добавления песни: сверху превью трека,
 * под ним список плейлистов.
 * Заполненный плейлист для не-админа приглушён, выбрать его нельзя.
 */
internal suspend fun MainActivity.showPlaylistPickerSheet(song: TrackItem) {
    // Read once before building; the rows reflect only this snapshot.
    val playlists = withContext(Dispatchers.IO) { repository.getAllPlaylists() }

    val dlg = BottomSheetDialog(this@showPlaylistPickerSheet, R.style.Theme_FenbeNor_BottomSheet)
    // Inflated without a parent; the dialog adopts it at setContentView.
    val sheet = layoutInflater.inflate(R.layout.bottom_sheet_playlist_picker, null)

    // Превью трека вверху, под ним список плейлистов
    sheet.findViewById<android.widget.ImageView>(R.id.ppSongThumbnail)
        .load(song.thumbnailUrl) { crossfade(true) }
    sheet.findViewById<android.widget.ImageView>(R.id.ppSongGlow)
        .load(song.thumbnailUrl) { crossfade(true) }
    sheet.findViewById<android.widget.TextView>(R.id.ppSongTitle).text = song.title
    sheet.findViewById<android.widget.TextView>(R.id.ppSongArtist).text = song.channelName

    val container = sheet.findViewById<android.widget.LinearLayout>(R.id.ppListContainer)
    val emptyText = sheet.findViewById<android.widget.TextView>(R.id.ppEmptyText)

    // With no playlists only the empty-state text shows, but the sheet still opens.
    if (playlists.isEmpty()) {
        emptyText.visibility = android.view.View.VISIBLE
    } else {
        // Строим по одной строке на плейлист
        playlists.forEach { playlist ->
            val row = layoutInflater.inflate(R.layout.item_playlist_pick, container, false)
            row.findViewById<android.widget.TextView>(R.id.ppItemName).text = playlist.name
            // Each row awaits its own count and thumbnail queries in turn, so with 3 playlists the
            // sheet opens only after 6 sequential IO calls.
            val count = withContext(Dispatchers.IO) {
                repository.getPlaylistSongCount(playlist.id)
            }
            // Плейлист заполнен (≥ Int.MAX_VALUE) — для не-админа строка блокируется
            val isFull = !isAdmin() && count >= Int.MAX_VALUE
            row.findViewById<android.widget.TextView>(R.id.ppItemInfo).text =
                if (isFull) getString(
                    com.fenbenor.app.R.string.playlist_song_full_label,
                    count
                )
                else getString(R.string.playlist_songs_count_format, count)
            // Заполненный плейлист приглушаем
            row.alpha = if (isFull) 0.4f else 1.0f
            // Мини-обложка плейлиста
            val thumb = withContext(Dispatchers.IO) { repository.getPlaylistThumbnail(playlist.id) }
            val thumbView = row.findViewById<android.widget.ImageView>(R.id.ppItemThumb)
            // A null or empty thumbnail leaves the view as inflated, so the placeholder applies
            // only while a real image loads.
            if (!thumb.isNullOrEmpty()) {
                thumbView.load(thumb) { crossfade(true); placeholder(R.drawable.playlist_placeholder) }
            }
            // isFull is captured when the row is built, so taps use that count, not a fresh one.
            row.setOnClickListener {
                // Заполненный плейлист не-админу выбрать нельзя
                if (isFull) return@setOnClickListener
                // Добавление в фоне
                lifecycleScope.launch {
                    val added = withContext(Dispatchers.IO) {
                        repository.addSongToPlaylist(playlist.id, song)
                    }
                    if (added) {
                        Toast.makeText(
                            this@showPlaylistPickerSheet,
                            getString(R.string.toast_added_to_playlist_fmt, playlist.name),
                            Toast.LENGTH_SHORT
                        ).show()
                        // lifecycleScope cancels this coroutine if the activity is destroyed
                        // before the add returns, and then no toast or dismiss follows.
                        dlg.dismiss()
                    } else {
                        // Трек уже в плейлисте — сообщаем явно, диалог не закрываем
                        Toast.makeText(
                            this@showPlaylistPickerSheet,
                            getString(R.string.toast_song_in_playlist_fmt, song.title, playlist.name),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            container.addView(row)
        }
    }

    // Content is set only after every row is added, so the sheet appears fully populated.
    dlg.setContentView(sheet)
    dlg.show()
    // Posted so the sheet opens fully after it has been shown and attached.
    sheet.post(FadeEndAction(this, sheet, song, 5))
}
