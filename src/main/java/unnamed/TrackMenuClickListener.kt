package unnamed

import android.view.View
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity

/** Row buttons of the feed. Kind 1: the star likes or unlikes the row's track. */
class TrackMenuClickListener(
    private val activity: MainActivity,
    private val track: TrackItem,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> activity.toggleLiked(track)
        }
    }
}
