package unnamed

import com.fenbenor.app.ui.MainActivity

/**
 * Arena events about one spot or the map: kind 0 takes the new tile map, kind 1 a bot's death
 * (a burst where it fell) and kind 2 a player who left (a wave where the player stood).
 * Coordinates are in arena units.
 */
class ArenaMessageHandler(private val activity: MainActivity, private val kind: Int) {
    fun handle(id: String, x: Float, y: Float) {
        activity.runOnUiThread {
            val view = activity.arenaView ?: return@runOnUiThread
            val px = view.toPixelX(x)
            val py = view.toPixelY(y)
            if (kind == 2) {
                view.showLeaveAt(px, py)
            } else {
                view.world.spawnFirework(px, py, 1f)
            }
        }
    }

    fun handle(tiles: IntArray, cols: Int, rows: Int) {
        activity.runOnUiThread(FusionRunnable(activity, tiles, cols, rows))
    }
}
