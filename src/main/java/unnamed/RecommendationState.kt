package unnamed

import android.content.Context
import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.coroutineScope

/*
 * TrackSearchFilter holds the recommendation engine's state (repository, extractor, result cache,
 * style page index, filters). The recommendation code reads it under these names.
 */
typealias RecommendationLoader = TrackSearchFilter
typealias Repository = TrackSearchFilter

/** The size of one recommendation list. */
private const val RECOMMENDATION_COUNT = 80

@Suppress("UNCHECKED_CAST")
var TrackSearchFilter.cachedResults: List<TrackItem>
    get() = resultValue as List<TrackItem>
    set(value) { resultValue = value }

var TrackSearchFilter.cachedQuery: String?
    get() = lastQuery
    set(value) { lastQuery = value }

var TrackSearchFilter.lastRecommendationTime: Long
    get() = lastUpdated
    set(value) { lastUpdated = value }

/** Setting 0 makes the next request rebuild the list. */
var TrackSearchFilter.cacheTimestamp: Long
    get() = lastUpdated
    set(value) { lastUpdated = value }

var TrackSearchFilter.pageIndex: Int
    get() = counter
    set(value) { counter = value }

/** Matches Lithuanian letters; such tracks stay out unless the Lithuanian tag is chosen. */
val TrackSearchFilter.contentFilter: RegexPattern get() = diacriticsPattern

val TrackSearchFilter.lithuanianDetector: RegexPattern get() = diacriticsPattern

val TrackSearchFilter.likedSongDao: LikedSongDao get() = repository.likedSongDao

fun TrackSearchFilter.scoreTrack(track: TrackItem): Float = TrackSearchFilter.calculateScore(this, track)

suspend fun TrackSearchFilter.getRecentLikedSongs(limit: Int): List<LikedSong> =
    repository.getRecentLikedSongs(limit)

suspend fun TrackSearchFilter.loadLikedSongTracks(song: LikedSong): List<TrackItem> =
    LikedSongTracksLoader(song, this).load().second

suspend fun TrackSearchFilter.fetchRecommendedTracks(query: String, amount: Int, minMs: Long, maxMs: Long): List<TrackItem> =
    extractor.fetchWithOptions(query, amount, minMs, maxMs)

/** Tracks related to the liked songs. */
suspend fun TrackSearchFilter.loadLikedCandidates(max: Int, context: Context?): List<TrackItem> =
    RecommendationEngine.recommend(this, context, max)

/** Tracks found by the chosen music-style searches. */
suspend fun TrackSearchFilter.loadStyleCandidates(max: Int, context: Context?): List<TrackItem> = coroutineScope {
    with(RecommendationLoader2(max, context, this@loadStyleCandidates)) { load() }
}

suspend fun TrackSearchFilter.getRecommendations(source: String?, context: Context?): List<TrackItem> =
    getRecommendations(source, context, RECOMMENDATION_COUNT)

/** The tracks of the recommendation list a played item came from (the service's as its browser lists them, while it keeps that list). */
suspend fun TrackSearchFilter.loadTracks(source: String?, context: Context?): List<TrackItem> =
    if (context is FenbeNorService) context.getOrBuildRecommendationItems().let { context.cachedRecoTracks } else getRecommendations(source, context)
