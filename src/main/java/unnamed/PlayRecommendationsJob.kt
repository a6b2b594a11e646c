/*
 * Loads recommendation tracks from the source saved as reco_source in fenbenor_prefs, defaulting
 * to liked_styles. Any exception is logged and returns an empty list instead of propagating.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.fenbenor.app.ui.MainActivity

class PlayRecommendationsJob(private val activity: MainActivity) {
    suspend fun run(): List<*> {
        return try {
            val source = activity.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
                .getString("reco_source", "liked_styles") ?: "liked_styles"
            Log.d("SIGIS_TOOL", "playRecommendations source=$source")
            activity.recommendationEngine.loadTracks(source, activity)
        } catch (e: Exception) {
            Log.e("SIGIS_TOOL", "playRecommendations FAILED: " + e.message)
            emptyList<Any?>()
        }
    }
}
