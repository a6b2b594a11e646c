package unnamed

import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.fastdial.FastDialView

/** Passes a fast-dial tap on to the view's current click callback (kind 0). */
class FastDialItemListener(private val view: FastDialView, private val kind: Int) : (TrackItem, Int) -> Unit {
    override fun invoke(track: TrackItem, position: Int) {
        view.onItemClick?.invoke(track, position)
    }
}
