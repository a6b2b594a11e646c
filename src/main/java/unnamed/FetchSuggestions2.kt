package unnamed

import com.fenbenor.app.ui.MainActivity

/**
 * Retrieve up to 20 suggestion results matching the text that was typed.
 * @param activity Main screen Activity used for requests and UI.
 * @param rawQuery Raw search text before normalization.
 */
suspend fun fetchSuggestions(activity: MainActivity, rawQuery: String): Any? {
    // Normalize first so the request uses the normalized text.
    val query = MainActivity.normalizeSearchQuery(activity, rawQuery)
    // 20 caps the number of returned suggestions.
    return activity.stateHolder.fetchWithOptions(query, 20)
}
