/*
 * Shows a playback queue as a TV list that the caller fills by submitting QueueRow lists.
 * ListAdapter diffs each new list against the old one with DIFF, then inflates item_tv_queue views
 * in onCreateViewHolder. onBindViewHolder passes each row and the constructor's onItemClick to
 * VH.bind. bind fills the text, starts an asynchronous thumbnail load, styles the row as current
 * or not, and attaches a click listener built from the callback and the row. onRowClick hands the
 * callback the row's absoluteIndex rather than its adapter position.
 */
package com.fenbenor.app.ui.tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import unnamed.ClickHandler
import unnamed.QueueRowListener

class TvQueueAdapter(
    private val onItemClick: (Int) -> Unit
) : ListAdapter<TvQueueAdapter.QueueRow, TvQueueAdapter.VH>(DIFF) {

    /** View-layer wrapper that carries both the track and its playback state. */
    data class QueueRow(
        val absoluteIndex: Int,
        val track: TrackItem,
        val isCurrent: Boolean
    )

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast requires the inflated layout's root to be a ConstraintLayout, otherwise
         * construction throws ClassCastException.
         */
        private val root: ConstraintLayout = itemView as ConstraintLayout
        private val positionText: TextView = itemView.findViewById(R.id.queueItemPosition)
        private val thumbnail: ImageView = itemView.findViewById(R.id.queueItemThumbnail)
        private val title: TextView = itemView.findViewById(R.id.queueItemTitle)
        private val artist: TextView = itemView.findViewById(R.id.queueItemArtist)
        private val duration: TextView = itemView.findViewById(R.id.queueItemDuration)

        /** Format duration in milliseconds to m:ss or h:mm:ss. */
        private fun formatDuration(ms: Long): String {
            // Zero or negative durations show a dash, while a positive value under one second
            // shows "0:00".
            if (ms <= 0L) return "—"
            val totalSec = ms / 1000
            // For example, 3,725,000 ms gives 3725 s, so 1 hour, 2 minutes and 5 seconds, which
            // formats as "1:02:05". 65,000 ms formats as "1:05".
            val hours = totalSec / 3600
            val minutes = (totalSec % 3600) / 60
            val seconds = totalSec % 60
            return if (hours > 0) {
                "%d:%02d:%02d".format(hours, minutes, seconds)
            } else {
                "%d:%02d".format(minutes, seconds)
            }
        }

        fun bind(row: QueueRow, onClick: (Int) -> Unit) {
            // The position is 1-based and zero-padded to two digits, so absoluteIndex 4 shows
            // "05".
            positionText.text = String.format("%02d", row.absoluteIndex + 1)
            title.text = row.track.title
            artist.text = row.track.channelName
            duration.text = formatDuration(row.track.duration)

            // Load thumbnail with Coil
            row.track.thumbnailUrl.let { url ->
                thumbnail.context.imageLoader.enqueue(
                    ImageRequest.Builder(thumbnail.context)
                        .data(url)
                        .target(thumbnail)
                        .crossfade(true)
                        .transformations(
                            RoundedCornersTransformation(itemView.resources.displayMetrics.density * 8f)
                        )
                        .build()
                )
            }

            // Both branches set the background and every text color, so a recycled view never
            // keeps styling left from the other state.
            if (row.isCurrent) {
                root.setBackgroundResource(R.drawable.tv_queue_now_playing_bg)
                title.setTextColor(0xFFFFFFFF.toInt())
                artist.setTextColor(0xCCFFFFFF.toInt())
                positionText.setTextColor(0xCCFFFFFF.toInt())
                duration.setTextColor(0xCCFFFFFF.toInt())
                // This replaces the number written above, so the current row shows the marker in
                // place of its position.
                positionText.text = "▶" // Now playing indicator
            } else {
                root.setBackgroundResource(R.drawable.tv_queue_item_bg)
                title.setTextColor(0xFFFFFFFF.toInt())
                artist.setTextColor(0x99C9CDD1.toInt())
                positionText.setTextColor(0x669DA3A8.toInt())
                duration.setTextColor(0x669DA3A8.toInt())
            }

            // A new listener is attached on each bind so the click carries this bind's row and not
            // one from an earlier use of the view.
            root.setOnClickListener(ClickHandler(onClick, 19, row))
        }

        companion object {
            /** Row click, through ClickHandler kind 19. */
            @JvmStatic
            fun onRowClick(onClick: QueueRowListener, row: QueueRow, view: View) {
                // The view argument is ignored, and only the row's queue index reaches the caller.
                onClick(row.absoluteIndex)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tv_queue, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val row = getItem(position)
        holder.bind(row, onItemClick)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<QueueRow>() {
            override fun areItemsTheSame(oldItem: QueueRow, newItem: QueueRow): Boolean {
                // Identity needs both the index and the videoId, so the same track at a new index
                // counts as a different item.
                return oldItem.absoluteIndex == newItem.absoluteIndex &&
                       oldItem.track.videoId == newItem.track.videoId
            }

            override fun areContentsTheSame(oldItem: QueueRow, newItem: QueueRow): Boolean {
                // Data-class equality compares the whole row, so a change in isCurrent alone is
                // enough to make the row rebind.
                return oldItem == newItem
            }
        }
    }
}
