package unnamed

import com.fenbenor.app.data.model.TrackItem

/** Tracks the backend offers to play after [videoId] (GET /api/next/{id}), at most [limit]. */
suspend fun MediaExtractor2.fetchStreamInfo(videoId: String, limit: Int): List<TrackItem> =
    nextTracksFetcher(videoId, limit)
