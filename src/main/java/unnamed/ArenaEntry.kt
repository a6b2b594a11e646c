package unnamed

/**
 * A simulated body in the arena view (pixels): position, speed, size, team and mass; [stun] counts
 * down after a hit (while it runs the server does not pull the body), [hitFlash] after a blast.
 */
class ArenaEntry(
    @JvmField val id: String,
    @JvmField var x: Float,
    @JvmField var y: Float,
    @JvmField var vx: Float,
    @JvmField var vy: Float,
    @JvmField var radius: Float,
    @JvmField val team: Int,
    @JvmField val mass: Float = 1f,
) {
    @JvmField var stun = 0f
    @JvmField var hitFlash = 0f
}
