/*
 * Check-box lists for the import screens: one adapter for a channel's playlists and one for a
 * playlist's songs, both binding the same row holder. Each adapter keeps its selection as a set of
 * ids, flipped by a tap on the row or on the box, and calls its onChanged callback after setData
 * and after every flip, so the screen can refresh counters or a select-all control. setData
 * replaces the rows and empties the selection before notifying.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.fenbenor.app.R

/** The two import lists share one row: check box, cover, title and a second line. */
class ImportRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    val check: CheckBox = view.findViewById(R.id.ytRowCheck)
    val thumb: ImageView = view.findViewById(R.id.ytRowThumb)
    val title: TextView = view.findViewById(R.id.ytRowTitle)
    val subtitle: TextView = view.findViewById(R.id.ytRowSubtitle)

    companion object {
        // The row is inflated without attaching it to parent, because RecyclerView adds it itself.
        fun create(parent: ViewGroup) = ImportRowHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_yt_import_row, parent, false)
        )
    }
}

/**
 * A channel's playlists with check boxes. Playlists already imported show under which name and
 * cannot be picked. [onChanged] runs after every selection change.
 */
class PlaylistAdapter(private val onChanged: () -> Unit) : RecyclerView.Adapter<ImportRowHolder>() {

    var items: List<PlaylistSummary> = emptyList()
        private set
    /**
     * Playlist ids the user has checked; toggle never adds an id from importedIds, since it does
     * nothing for imported rows.
     */
    val selected = mutableSetOf<String>()
    var importedIds: Set<String> = emptySet()
        private set
    /**
     * Maps a playlist id to the name it was imported under; when an entry exists, it replaces the
     * video count in the subtitle.
     */
    private var importedNames: Map<String, String> = emptyMap()

    /** New rows, with nothing selected. */
    fun setData(items: List<PlaylistSummary>, importedIds: Set<String>, importedNames: Map<String, String>) {
        this.items = items
        // toSet and toMap copy the arguments, so later changes to the caller's collections do not
        // reach the adapter.
        this.importedIds = importedIds.toSet()
        this.importedNames = importedNames.toMap()
        selected.clear()
        notifyDataSetChanged()
        // The callback fires even though the selection is now empty, so the screen's count resets
        // to zero.
        onSelectionChanged()
    }

    /** True when every playlist not yet imported is selected (and there is at least one). */
    fun isAllSelected(): Boolean {
        // Example: with three playlists of which one is imported, both of the other two must be in
        // selected; if all are imported, selectable is empty and the result is false.
        val selectable = items.filter { it.playlistId !in importedIds }
        return selectable.isNotEmpty() && selectable.all { it.playlistId in selected }
    }

    fun onSelectionChanged() = onChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImportRowHolder.create(parent)

    override fun onBindViewHolder(holder: ImportRowHolder, position: Int) {
        val item = items[position]
        val ctx = holder.itemView.context
        val imported = item.playlistId in importedIds
        holder.title.text = item.title
        holder.subtitle.text = importedNames[item.playlistId]
            ?.let { ctx.getString(R.string.import_yt_already_imported_row_fmt, it) }
            ?: ctx.getString(R.string.import_yt_video_count_fmt, item.videoCount)
        if (item.thumbnailUrl.isNotEmpty()) holder.thumb.load(item.thumbnailUrl)
        else holder.thumb.setImageResource(R.drawable.playlist_placeholder)
        // Any checked-change listener is dropped, so setting isChecked on a recycled row below
        // cannot trigger one.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isEnabled = !imported
        holder.check.isChecked = item.playlistId in selected
        // Set.remove returns false when the id was absent, so one call both tests and unchecks,
        // and an absent id is added. A tap on the box has already flipped it, so isChecked is set
        // again from the set to keep the two in step.
        val toggle = {
            if (!imported) {
                if (!selected.remove(item.playlistId)) selected.add(item.playlistId)
                holder.check.isChecked = item.playlistId in selected
                onSelectionChanged()
            }
        }
        holder.itemView.setOnClickListener { toggle() }
        holder.check.setOnClickListener { toggle() }
    }

    override fun getItemCount(): Int = items.size
}

/** The songs of one playlist with check boxes; more pages can be appended to [items]. */
class SongAdapter(private val onChanged: () -> Unit) : RecyclerView.Adapter<ImportRowHolder>() {

    val items = mutableListOf<PlaylistSong2>()
    val selectedIds = mutableSetOf<String>()
    /**
     * The same set object as selectedIds, under a second name.
     */
    val selected: MutableSet<String> get() = selectedIds

    /** New rows; [selectAll] selects every one of them. */
    fun setData(list: List<PlaylistSong2>, selectAll: Boolean) {
        items.clear()
        items.addAll(list)
        selectedIds.clear()
        // Selection is keyed by videoId, so songs sharing a videoId are selected or cleared
        // together.
        if (selectAll) selectedIds.addAll(list.map { it.videoId })
        notifyDataSetChanged()
        onSelectionChanged()
    }

    /**
     * An empty list is never reported as all selected.
     */
    fun isAllSelected(): Boolean = items.isNotEmpty() && items.all { it.videoId in selectedIds }

    fun onSelectionChanged() = onChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImportRowHolder.create(parent)

    override fun onBindViewHolder(holder: ImportRowHolder, position: Int) {
        val song = items[position]
        holder.title.text = song.title
        // Example: durationMs 245000 gives 245 seconds and "Artist · 4:05"; anything under one
        // second shows only the artist.
        val seconds = song.durationMs / 1000
        holder.subtitle.text = if (seconds > 0) "%s · %d:%02d".format(song.artist, seconds / 60, seconds % 60) else song.artist
        if (song.thumbnailUrl.isNotEmpty()) holder.thumb.load(song.thumbnailUrl)
        else holder.thumb.setImageResource(R.drawable.playlist_placeholder)
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = song.videoId in selectedIds
        // Same remove-or-add toggle as the playlist rows, but every song can be picked.
        val toggle = {
            if (!selectedIds.remove(song.videoId)) selectedIds.add(song.videoId)
            holder.check.isChecked = song.videoId in selectedIds
            onSelectionChanged()
        }
        holder.itemView.setOnClickListener { toggle() }
        holder.check.setOnClickListener { toggle() }
    }

    override fun getItemCount(): Int = items.size
}
