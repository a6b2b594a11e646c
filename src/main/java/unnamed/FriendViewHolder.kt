/*
 * Looks up the five views of a friend row once, when the row is inflated, so rebinding only writes
 * to these fields.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.R
import com.fenbenor.app.ui.avatar.AvatarView

/** The views of one `item_friend_list` row. */
class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each field is non-null, so a missing id throws when the holder is built, and a view of
     * another type fails its cast.
     */
    @JvmField val nameText: TextView = itemView.findViewById(R.id.friendName)
    @JvmField val avatar: AvatarView = itemView.findViewById(R.id.friendAvatar)
    @JvmField val statusDot: View = itemView.findViewById(R.id.friendStatusDot)
    @JvmField val deviceText: TextView = itemView.findViewById(R.id.friendDevices)
    @JvmField val nowPlayingText: TextView = itemView.findViewById(R.id.friendNowPlaying)
}
