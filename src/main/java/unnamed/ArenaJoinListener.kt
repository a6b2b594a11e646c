package unnamed

import android.view.View
import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.ui.friends.arena.ArenaView
import com.fenbenor.app.ui.friends.arena.JoystickView

/**
 * The server let the player in: the arena view takes the player's id, the arena size and the
 * players and weapons, starts its frame loop, and the joysticks and the leave button come up.
 */
class ArenaJoinListener(
    private val activity: MainActivity,
    private val joinBtn: TextView,
    private val leftStick: JoystickView,
    private val rightStick: JoystickView,
) {
    fun invoke(playerId: String, snapshot: ArenaStateSnapshot) {
        val view = activity.arenaView ?: return
        view.localId = playerId
        view.viewport = snapshot.config
        view.animating = false
        ArenaView.setArenaState(view)
        val me = snapshot.players.firstOrNull { it.id == playerId }
        if (me != null && view.width > 0 && view.height > 0) {
            view.roundState.x = view.toPixelX(me.x)
            view.roundState.y = view.toPixelY(me.y)
        }
        view.updateState(ArenaState(snapshot.players, snapshot.weapons, emptyList()))
        view.start()
        joinBtn.text = activity.getString(R.string.friends_leave_arena_button)
        joinBtn.isEnabled = true
        leftStick.visibility = View.VISIBLE
        rightStick.visibility = View.VISIBLE
    }
}
