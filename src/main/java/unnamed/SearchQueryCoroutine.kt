/*
 * Looks up tracks for the query through searcher.fetchDetails, passing 5 as the second argument.
 */
package unnamed

import com.fenbenor.app.data.model.TrackItem

suspend fun searchQuery(searcher: MediaExtractor2, query: String): List<TrackItem> = searcher.fetchDetails(query, 5)
