/*
 * Loads tracks for the query from the activity's recommendation engine and returns them after
 * MainActivity's duration filter.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

suspend fun fetchRecommendations(activity: MainActivity, query: String): Any? {
        val engine = activity.recommendationEngine
        val tracks = engine.loadTracks(query, activity)
        return MainActivity.filterTracksByDuration(activity, tracks)
    }
