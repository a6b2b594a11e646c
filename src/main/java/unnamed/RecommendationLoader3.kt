/*
 * Shows recommendations for the source saved in preferences, using a non-empty cache unless a
 * refresh is forced, or else loading, duration-filtering and saving fresh tracks. The cache path
 * returns early and may start one background re-cache; the fetch path turns the refresh indicator
 * on around the load and picks an empty-state message from the outcome.
 */
package unnamed

import android.util.Log
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Load recommendation tracks, filter by duration, and show them to the user.
 * @param activity Main screen Activity where tracks are displayed.
 * @param forceRefresh When true, ignore cache and fetch new results.
 */
suspend fun recommendationLoader(
    activity: MainActivity,
    forceRefresh: Boolean,
): Unit {
    // A missing preference falls back to "liked_styles", which matches neither "liked" nor
    // "styles", so the combined loading message is shown.
    val source = activity.getSharedPreferences("fenbenor_prefs", 0).getString("reco_source", "liked_styles") ?: "liked_styles"
    activity.loadingMessage =
        when (source) {
            "liked" -> activity.getString(R.string.main_reco_loading_liked)
            "styles" -> activity.getString(R.string.main_reco_loading_styles)
            else -> activity.getString(R.string.main_reco_loading_both)
        }
    if (!forceRefresh) {
        val cached = withContext(Dispatchers.IO) { activity.loadCachedRecommendations(source) }
        if (cached != null && cached.isNotEmpty()) {
            MainActivity.showRecommendations(activity, MainActivity.withNowPlaying(activity, cached))
            activity.updateFastDialSubtitle()
            activity.setEmptyState("", false)
            MainActivity.setRefreshing(activity, false)
            val cacheState = activity.isNavigating
            // Setting isNavigating before launching means only a call that finds it false starts
            // the background re-cache, and this function never clears it.
            if (!cacheState) {
                activity.isNavigating = true
                // Refresh the cached recommendations in the background
                activity.coroutineScope.launch(Dispatchers.IO) {
                    activity.cacheRecommendations(source)
                }
            }
            // Returning here skips the fetch path, so the indicator stays off as set above.
            return
        }
    }
    MainActivity.setRefreshing(activity, true)
    try {
        val tracks = activity.recommendationEngine.loadTracks(source, activity)
        val allTracks = MainActivity.filterTracksByDuration(activity, tracks)
        if (allTracks.isNotEmpty()) {
            MainActivity.showRecommendations(activity, MainActivity.withNowPlaying(activity, allTracks))
            activity.updateFastDialSubtitle()
            activity.setEmptyState("", false)
            withContext(Dispatchers.IO) {
                activity.saveRecommendations(allTracks, source)
            }
        } else {
            // A last HTTP code of 429 selects the rate-limit message instead of the generic one.
            if (ApiClient.lastHttpCode == 429) {
                val message = activity.getString(R.string.main_reco_empty_limit)
                activity.setEmptyState(message, true)
            } else {
                val message = activity.getString(R.string.main_reco_empty_generic)
                activity.setEmptyState(message, true)
            }
        }
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation from being logged and shown as an error by the
        // catch below.
        throw e
    } catch (e: Exception) {
        Log.e("MainActivity", "Error loading recommendations", e)
        // The error message appears only when currentTab is 2; on other tabs the failure is only
        // logged.
        if (activity.currentTab == 2) {
            val message2 = activity.getString(R.string.main_reco_error_generic)
            activity.setEmptyState(message2, true)
        }
    }
    // Runs after success, an empty result or a handled exception, but not after cancellation.
    MainActivity.setRefreshing(activity, false)
}
