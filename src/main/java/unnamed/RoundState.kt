package unnamed

/**
 * The local player in the arena view (pixels): position, speed, camera target and zoom, and the aim
 * point steered while trapped.
 */
class RoundState {
    @JvmField var x = 0f
    @JvmField var y = 0f
    @JvmField var vx = 0f
    @JvmField var vy = 0f
    @JvmField var targetX = 0f
    @JvmField var targetY = 0f
    @JvmField var zoom = 1f
    @JvmField var targetZoom = 1f
    @JvmField var aimX: Float? = null
    @JvmField var aimY: Float? = null
}
