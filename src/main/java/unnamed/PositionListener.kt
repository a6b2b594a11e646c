package unnamed

/** Receives the local player's position (arena units) and speed (px/s) to send. */
fun interface PositionListener {
    fun send(x: Float, y: Float, vx: Float, vy: Float)
}
