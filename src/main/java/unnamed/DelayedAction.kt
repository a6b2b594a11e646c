package unnamed

import android.view.View
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * Deferred steps of the main screen's friends tab, chosen by kind:
 * 5 the song-suggestion list has slid out (leaving suggestion mode): it is reset, and hidden unless the
 *   list view's friends show in it again;
 * 7 entering suggestion mode: the list slides in from below and the received shares load;
 * 12 a friend shared a song: the shares reload quietly, which refreshes the badge.
 */
class DelayedAction(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            5 -> {
                if (activity.arenaJoined || activity.friendsViewMode != "list") activity.swipeRefresh.visibility = View.GONE
                activity.swipeRefresh.translationY = 0f
            }
            7 -> {
                val list = activity.swipeRefresh
                list.translationY = list.height.toFloat()
                list.animate().translationY(0f).setDuration(250).start()
                activity.coroutineScope.launch { FriendSuggestionsLoader(activity, false).run() }
            }
            else -> activity.coroutineScope.launch {
                FriendSuggestionsLoader(activity, !(activity.currentTab == 5 && activity.friendsLoading)).run()
            }
        }
    }
}
