package unnamed

import org.json.JSONObject

/** Sends the local player's position (arena units) and speed as `arena:position`. */
class PositionSender(private val state: ArenaState2) : PositionListener {
    override fun send(x: Float, y: Float, vx: Float, vy: Float) {
        val data = JSONObject()
        data.put("x", x.toDouble())
        data.put("y", y.toDouble())
        data.put("vx", vx.toDouble())
        data.put("vy", vy.toDouble())
        state.emit("arena:position", data)
    }
}
