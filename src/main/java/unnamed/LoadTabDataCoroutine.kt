/*
 * Fetches trending tracks for a tab using the duration filter and that tab's suggested tracks, and
 * caches them under "tab" plus the tab number.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

internal suspend fun loadTabData(whichTab: Int, activity: MainActivity) {
    try {
        val tabName = "tab$whichTab"
        val (durMinL, durMaxL) = activity.buildDurationFilter()
        val suggested = activity.getSuggestedTracks(whichTab)
        val tracks = AppUtils2(0).fetchTrendingTracks(durMinL, durMaxL, suggested)
        // A null or empty result leaves the tab's cache untouched, and exceptions are ignored.
        if (tracks != null && tracks.isNotEmpty()) {
            MusicTrendingCache.saveTracks(activity, tabName, tracks)
        }
    } catch (_: Exception) { /* ignore errors */ }
}
