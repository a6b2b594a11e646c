/*
 * Waits 400 ms, then fetches results for q, sorted by the order the activity picks for that query,
 * and shows them in the feed on tab 1.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.delay

internal suspend fun searchCoroutine(
  activity: MainActivity,
  q: String,
) {
  delay(400L)
  try {
    val songs: List<*> = activity.extractor.fetchWithOptions(q, 15,
        sort = MainActivity.sortOrderForQuery(activity, q)) as List<*>
    // An empty result leaves the current screen unchanged.
    if (songs.isEmpty()) return
    // Ignore results for a query the user has already changed
    if (activity.searchEditText.text.toString().trim() != q) return
    // Tab 1 is selected first if another tab is showing.
    if (activity.currentTab != 1) {
      activity.tabLayout.getTabAt(1)?.select()
    }
    activity.hasResults = false
    activity.recyclerView.adapter = activity.feedAdapter
    activity.feedAdapter.submitItems(songs as List<TrackItem>, true)
    // 8 and 0 are View.GONE and View.VISIBLE: the empty message hides and the list shows.
    activity.emptyText.visibility = 8
    activity.recyclerView.visibility = 0
    MainActivity.setLoadingState(activity, false)
    activity.refreshFastDial()
  } catch (e: Exception) {
  }
}
