package unnamed

import org.json.JSONObject

/** Sends the trapped player's aim point (arena units) as `arena:aim` (kind 1). */
class StateAction(private val state: ArenaState2, private val kind: Int) : (Float, Float) -> Unit {
    override fun invoke(x: Float, y: Float) {
        val data = JSONObject()
        data.put("x", x.toDouble())
        data.put("y", y.toDouble())
        state.emit("arena:aim", data)
    }
}
