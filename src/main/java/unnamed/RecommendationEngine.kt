package unnamed

import android.content.Context
import android.util.Log
import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.data.model.MusicTags
import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

object RecommendationEngine {

    private enum class DurationFilter { Both, ShortOnly, LongOnly }

    private fun loadDurationFilter(appContext: Context?): DurationFilter {
        if (appContext == null) return DurationFilter.Both
        val prefs = appContext.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)
        val short = prefs.getBoolean("filter_short", true)
        val long = prefs.getBoolean("filter_long", true)
        return when {
            short && long -> DurationFilter.Both
            // With both options off, the filter falls back to Both rather than excluding every
            // track.
            !short && !long -> DurationFilter.Both
            short -> DurationFilter.ShortOnly
            else -> DurationFilter.LongOnly
        }
    }

    private fun durationBoundsMs(filter: DurationFilter): Pair<Long, Long> = when (filter) {
        DurationFilter.Both -> 0L to 0L
        // 360000 ms is six minutes.
        DurationFilter.ShortOnly -> 0L to 360_000L
        DurationFilter.LongOnly -> 360_000L to 0L
    }

    private data class ScoredTrack(
        val track: TrackItem,
        var score: Float,
        var count: Int = 0
    )

    /**
     * Builds recommendations from the user's liked songs and the artists of those songs,
     * adding tracks found by searching for those artists and for tags inferred from the
     * liked content.
     */
    suspend fun recommend(
        repository: Repository,
        appContext: Context? = null,
        resultLimit: Int
    ): List<TrackItem> = coroutineScope {
        val dao = repository.likedSongDao
        val likedCount = dao.countLikedSongs()
        /**
         * With no liked songs there are no seeds, so the method returns before any fetching.
         */
        if (likedCount == 0) return@coroutineScope emptyList()

        // Load user's duration filter preference
        val durationFilter = loadDurationFilter(appContext)
        val (minDuration, maxDuration) = durationBoundsMs(durationFilter)

        // 1. Get liked songs (top + recent)
        val topLiked = dao.queryTopSongs(15)
        val recentLiked = repository.getRecentLikedSongs(5)

        // 2. Extract unique seed tracks (deduplicated)
        val seenIds = mutableSetOf<String>()
        /**
         * Keeps the first occurrence, so a song in both lists is taken from the top list.
         */
        val seedSongs = (topLiked + recentLiked)
            .filter { seenIds.add(it.videoId) }
            .take(20)

        // 3. Get audio profile averages
        val avgTempo = dao.getAverageTempo() ?: 0f
        /**
         * A missing average becomes 0, which turns off the 1.15 boost.
         */
        val avgEnergy = dao.getAverageEnergy() ?: 0f

        // 4. Build set of known video IDs to exclude from results
        val knownIds = seedSongs.map { it.videoId }.toMutableSet()

        // 5. Get the distinct artists of the liked songs
        val favArtists = dao.getDistinctArtists().toSet()

        // 6. Fetch recommendations from multiple strategies
        // Strategy 1: Related tracks for each seed song (in parallel)
        // Strategy 2: Search by favourite artists
        // Strategy 3: Search by top tags

        val seedResults: List<Pair<LikedSong, List<TrackItem>>> = seedSongs.map { song ->
            async {
                // If one seed's load throws, awaitAll rethrows and the whole scope fails.
                song to repository.loadLikedSongTracks(song)
            }
        }.awaitAll()

        // Track search-based recommendations
        val searchResults = mutableListOf<TrackItem>()

        // Search favourite artists
        for (artist in favArtists.take(5)) {
            // A failed search is skipped so the remaining artists still contribute.
            try {
                val artistResults = repository.extractor.fetchWithOptions(
                    "$artist music", 5, minDuration, maxDuration
                )
                searchResults.addAll(
                    artistResults.filter { it.videoId !in knownIds }
                )
            } catch (e: Exception) {
                // Skip failed searches
            }
        }

        // Infer the top tags from the liked content
        val topTagsForExtraFetch = if (seedSongs.isEmpty()) emptySet()
        else {
            // Normalize user's liked content into a searchable string
            val likedText = buildString {
                seedSongs.forEach {
                    append(it.title.lowercase()).append(' ')
                    append(it.artist.lowercase()).append(' ')
                }
                favArtists.forEach { append(it.lowercase()).append(' ') }
            }

            val isLithuanian = repository.lithuanianDetector.containsMatch(likedText)
            val tagScores = mutableMapOf<String, Int>()
            MusicTags.ALL_TAGS.forEach { tag ->
                val keywords = mutableSetOf(tag.label.lowercase())
                tag.searchTerms.forEach { term ->
                    term.lowercase().split(Regex("\\s+")).forEach { word ->
                        val cleaned = word.replace(Regex("[^a-ząčęėįšųūž]"), "")
                        // Words under 4 letters and generic search words are dropped because they
                        // would match almost any liked text.
                        if (cleaned.length >= 4 && cleaned !in setOf("songs", "music", "hits", "best",
                                "mix", "playlist", "tracks", "2026", "2025", "new",
                                "driving", "chill", "car")) {
                            keywords.add(cleaned)
                        }
                    }
                }
                // Substring match that counts distinct keywords, not occurrences, so a keyword
                // inside a longer word also counts.
                val hits = keywords.count { kw -> kw.isNotBlank() && likedText.contains(kw) }
                if (hits > 0) tagScores[tag.id] = hits
            }
            // Adds 10 on top of any keyword hits, so the detected language usually lands among the
            // top three tags.
            if (isLithuanian) tagScores["lithuanian"] = (tagScores["lithuanian"] ?: 0) + 10
            // The sort is stable, so tags with equal hits keep ALL_TAGS order.
            tagScores.entries.sortedByDescending { it.value }.take(3).map { it.key }.toSet()
        }

        // Fetch by top tags
        val tagResults = mutableListOf<TrackItem>()
        if (topTagsForExtraFetch.isNotEmpty()) {
            // Shuffling picks a different six searches from the chosen tags on each call.
            val tagSearches = MusicTags.ALL_TAGS
                .filter { it.id in topTagsForExtraFetch }
                .flatMap { it.searchTerms }
                .shuffled()
                .take(6)
            for (search in tagSearches) {
                try {
                    val results = repository.extractor.fetchWithOptions(
                        search, 10, minDuration, maxDuration
                    )
                    tagResults.addAll(results.filter { it.videoId !in knownIds })
                } catch (e: Exception) {
                    // Skip
                }
            }
            Log.d("RecommendationEngine", "Inferred tags: $topTagsForExtraFetch, extra items: ${tagResults.size}")
        }

        // 7. Score and rank all recommendations
        val scored = mutableMapOf<String, ScoredTrack>()

        // Score from seed song matches (weighted by how recently the seed was liked)
        val sevenDaysMs = 7L * 24 * 60 * 60 * 1000
        val now = System.currentTimeMillis()
        for ((song, rec) in seedResults) {
            // Recency weight is 1 / (1 + age / 7 days), with the hour units cancelling out. A seed
            // liked just now gives 1.0, one liked 7 days ago gives 0.5, and one liked 21 days ago
            // gives 0.25.
            val recencyMultiplier = 1f / (1f + (now - song.addedAt) / 3600000f / (sevenDaysMs / 3600000f))
            val baseScore = recencyMultiplier
            for (item in rec) {
                if (item.videoId in knownIds) continue
                val existing = scored.getOrPut(item.videoId) { ScoredTrack(item, 0f) }
                existing.count++
                val favArtistBoost = if (item.channelName in favArtists) 1.5f else 1.0f
                existing.score += baseScore * favArtistBoost
            }
        }

        // Score from search by favourite artists
        for (item in searchResults) {
            if (item.videoId in knownIds) continue
            val existing = scored.getOrPut(item.videoId) { ScoredTrack(item, 0f) }
            // No dedupe here, so a track returned by several artist searches gets 0.5 for each
            // appearance.
            existing.score += 0.5f
        }

        // Score from tag searches
        for (item in tagResults) {
            if (item.videoId in knownIds) continue
            val existing = scored.getOrPut(item.videoId) { ScoredTrack(item, 0f) }
            existing.score += 0.7f
        }

        // Build final list, adding the repository's own track score
        val result = mutableListOf<ScoredTrack>()
        for (item in scored.values) {
            // Count is only raised by seed results, so a track found by several seeds is
            // multiplied by count*0.5+1 (3 seeds gives 2.5x). Tracks found only by search keep
            // count 0 and a factor of 1. The 1.15 tempo/energy factor below applies equally to
            // every track, so it only shifts weight against scoreTrack.
            var finalScore = item.score * (item.count * 0.5f + 1f)
            // Small boost when the liked songs have both tempo and energy data
            if (avgTempo > 0f && avgEnergy > 0f) finalScore *= 1.15f
            val popularityBoost = repository.scoreTrack(item.track)
            result.add(ScoredTrack(item.track, popularityBoost + finalScore, item.count))
        }

        /**
         * take requires resultLimit to be zero or more.
         */
        result
            .sortedByDescending { it.score }
            .take(resultLimit)
            .map { it.track }
    }
}
