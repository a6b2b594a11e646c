package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

typealias RecognitionHistory = RecognizeHistory

/** Recognized songs, newest first, kept as JSON in prefs recognize_history under "items". */
object RecognizeHistory {

    @JvmField
    val gson = Gson()

    /** An empty or unreadable store gives an empty list. */
    fun load(context: Context): List<RecognizedHistoryItem> {
        val json = context.getSharedPreferences("recognize_history", Context.MODE_PRIVATE)
            .getString("items", null) ?: return emptyList()
        return try {
            gson.fromJson<List<RecognizedHistoryItem>>(json, object : TypeToken<List<RecognizedHistoryItem>>() {}.type)
                ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }
}
