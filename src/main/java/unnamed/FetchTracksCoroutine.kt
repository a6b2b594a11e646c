package unnamed

import com.fenbenor.app.data.model.TrackItem

/**
 * The range and the list go unchanged to trendingSource.fetchTrendingTracks. The return type is
 * inferred from that call.
 */
suspend fun fetchTracksInRange(fromTime: Long, toTime: Long, list: ArrayList<TrackItem>) =
    trendingSource.fetchTrendingTracks(fromTime, toTime, list)
