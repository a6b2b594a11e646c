package unnamed

import com.fenbenor.app.data.model.TrackItem

/** The songs an artist-songs list currently shows; a row tap plays through them. */
class SongListState {
    var songs: List<TrackItem> = emptyList()
}
