package unnamed

import com.fenbenor.app.data.model.TrackItem

/**
 * The range and the list go unchanged to AppUtils2.fetchTrendingTracks. The return type is
 * inferred from that call.
 */
suspend fun fetchTracksInRange(fromTime: Long, toTime: Long, list: ArrayList<String>) =
    AppUtils2(0).fetchTrendingTracks(fromTime, toTime, list)
