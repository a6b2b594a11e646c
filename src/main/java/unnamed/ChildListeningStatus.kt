package unnamed

import com.fenbenor.app.ui.MainActivity

/** What one friend (an active child of the invite tree) is listening to. */
data class ChildListeningStatus(
    val id: Int,
    val isListening: Boolean,
    val nowTitle: String?,
    val nowArtist: String?,
)

/** Marks each friend's bubble and list row as listening or not, with the track when known. */
fun showListeningStatuses(list: List<ChildListeningStatus>, activity: MainActivity) {
    for (s in list) {
        activity.friendBubblesView.setHighlighted(s.id, s.isListening)
        MainActivity.updateFriendSelection(activity, s.id, s.isListening, s.nowTitle, s.nowArtist)
    }
}
