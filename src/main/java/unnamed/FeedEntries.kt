package unnamed

import com.fenbenor.app.data.model.TrackItem

/*
 * Entries of the main feed (TrackListAdapter): plain track rows plus the home sections (artist
 * strip, mood and decade chips, the mix card and the section headers with "play all").
 */

abstract class FeedEntry

class TrackFeedEntry(@JvmField val item: TrackItem) : FeedEntry()

class FeedArtistsEntry(
    @JvmField val id: String,
    @JvmField val artists: List<FeedArtist>,
    @JvmField val selectedKey: String?
) : FeedEntry()

class FeedDecadeEntry(
    @JvmField val id: String,
    @JvmField val chips: List<ChipItem>,
    @JvmField val selectedKey: String?
) : FeedEntry()

class FeedMixEntry(@JvmField val id: String, @JvmField val thumbnailUrl: String?) : FeedEntry()

/** A section header; [id] is also the key of the section's tracks in MainActivity.sectionTracks. */
class FeedExpandEntry(@JvmField val id: String, @JvmField val title: String) : FeedEntry()

/** A mood or decade chip: [key] is what is selected, [label] what is searched. */
class ChipItem(
    @JvmField val key: String,
    @JvmField val labelResId: Int,
    @JvmField val label: String,
    @JvmField val id: Int
)
