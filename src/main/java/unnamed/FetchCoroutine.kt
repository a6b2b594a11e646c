/*
 * Fetches results for the chip's label through the activity's extractor, passing 14 along.
 */
package unnamed

import com.fenbenor.app.ui.MainActivity

internal suspend fun fetchCoroutine(activity: MainActivity, query: ChipItem): Any? {
  return activity.extractor.fetchWithOptions(query.label, 14)
}
