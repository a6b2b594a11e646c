package unnamed

import android.view.View
import com.fenbenor.app.R
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Two end actions of the main screen:
 * - (glow, track, activity): the now-playing glow of a row has faded down; it fades back up and
 *   the pulse goes on while that track plays (TrackListAdapter.pulseGlow).
 * - (activity, sheetView, track, kind): a song sheet (kind 0-2 options, 5 playlist picker) has
 *   been shown: it opens fully and the blurred cover behind the thumbnail fades in.
 */
class FadeEndAction(
    private val activity: MainActivity,
    private val view: View,
    private val track: TrackItem,
    private val kind: Int
) : Runnable {
    constructor(glow: View, track: TrackItem, activity: MainActivity) : this(activity, glow, track, -1)

    override fun run() {
        if (kind < 0) {
            view.animate().alpha(1f).setDuration(1200).withEndAction {
                TrackListAdapter.pulseGlow(view, track, activity)
            }.start()
            return
        }
        (view.parent as? View)?.let { parent ->
            try {
                BottomSheetBehavior.from(parent).state = BottomSheetBehavior.STATE_EXPANDED
            } catch (_: IllegalArgumentException) {
            }
        }
        val glow = view.findViewById<View>(if (kind == 5) R.id.ppSongGlow else R.id.bsSongGlow) ?: return
        glow.alpha = 0f
        glow.animate().alpha(0.4f).setDuration(300).start()
    }
}
