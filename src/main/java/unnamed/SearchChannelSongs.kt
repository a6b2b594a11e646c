package unnamed

import com.fenbenor.app.data.model.TrackItem

/** Backend search by a channel (artist) name, up to 14 tracks. */
suspend fun searchChannelSongs(extractor: MediaExtractor2, channelName: String): List<TrackItem> =
    extractor.fetchWithOptions(channelName, 14)
