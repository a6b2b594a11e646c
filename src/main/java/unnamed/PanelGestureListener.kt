package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import com.fenbenor.app.ui.friends.arena.GameRoomPanel

/**
 * Taps on the game room panel (dragging between pages is the panel's own): a tap on the close
 * button closes it, a tap on the join button joins the arena.
 */
class PanelGestureListener(private val panel: GameRoomPanel) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        when {
            panel.closeBounds.contains(e.x, e.y) -> panel.onClose?.invoke()
            panel.buttonBounds.contains(e.x, e.y) -> panel.onJoinArena?.invoke()
            else -> return false
        }
        return true
    }
}
