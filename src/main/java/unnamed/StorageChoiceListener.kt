package unnamed

import com.fenbenor.app.data.model.TrackItem

/** What a [TrackAdapter] row does with the track the user tapped (ClickHandler kind 0). */
fun interface StorageChoiceListener {
    operator fun invoke(track: TrackItem)
}
