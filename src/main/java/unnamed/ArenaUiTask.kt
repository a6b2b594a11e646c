package unnamed

import com.fenbenor.app.ui.MainActivity

/**
 * The map change on the arena view: kind 1 freezes the players for the change, kind 0 lets them
 * go again (the frame loop ends the thaw after a few seconds).
 */
class ArenaUiTask(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        val view = activity.arenaView ?: return
        view.stateProgress = 0f
        if (kind == 1) {
            view.roundPhase = TransitionPhase.FREEZING
            view.frozen = true
        } else {
            view.roundPhase = TransitionPhase.UNFREEZING
        }
        view.invalidate()
    }
}
