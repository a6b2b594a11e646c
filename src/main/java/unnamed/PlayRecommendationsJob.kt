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
            RecommendationEngine.loadTracks(activity.recommendationEngine, source, activity)
        } catch (e: Exception) {
            LogHelper.logJoined("playRecommendations FAILED: ", e.message, "SIGIS_TOOL")
            emptyList<Any?>()
        }
    }
}
