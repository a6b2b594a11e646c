package unnamed

import android.widget.Toast
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.ui.MainActivity

/**
 * Two-value callbacks of the main screen: kind 1 shows the player's rank and the seconds to the
 * next map after a death, kind 2 is the left (move) stick, kind 3 the right (aim) stick, kind 4
 * toasts a download result message, kinds 5
 * and 6 play a fast-dial track.
 */
class ToastListener(private val activity: MainActivity, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(a: Any?, b: Any?) {
        when (kind) {
            1 -> activity.runOnUiThread {
                val view = activity.arenaView ?: return@runOnUiThread
                view.hpRenderer.rank = (a as Number).toInt()
                view.hpRenderer.respawnSeconds = (b as Number).toFloat()
            }
            2 -> activity.arenaView?.let {
                it.moveX = (a as Number).toFloat()
                it.moveY = (b as Number).toFloat()
            }
            3 -> activity.arenaView?.let {
                it.aimX = (a as Number).toFloat()
                it.aimY = (b as Number).toFloat()
            }
            4 -> Toast.makeText(activity, b as String, Toast.LENGTH_SHORT).show()
            else -> {
                val track = a as TrackItem
                activity.playTrack(track, listOf(track))
            }
        }
    }
}
