package unnamed

/**
 * One arena player as the server reports it: position and speed in arena units (the view keeps
 * pixel copies), hit points, whether the player is dead or only watching, the avatar (type and
 * data), the weapon held ([imageKey]), the remote aim point with its charge ([scale], 0..1) and the
 * id of the player who trapped this one ([frozenBy]).
 */
data class PlayerState(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val x: Float,
    @JvmField val y: Float,
    @JvmField val vx: Float = 0f,
    @JvmField val vy: Float = 0f,
    @JvmField val radius: Float = 30f,
    @JvmField val targetX: Float? = null,
    @JvmField val targetY: Float? = null,
    @JvmField val team: Int = 0,
    @JvmField val hp: Int = 100,
    @JvmField val maxHp: Int = 100,
    @JvmField val dead: Boolean = false,
    @JvmField val spectator: Boolean = false,
    @JvmField val avatarUrl: String? = null,
    @JvmField val avatarFallback: String? = null,
    @JvmField val imageKey: String? = null,
    @JvmField val aimX: Float? = null,
    @JvmField val aimY: Float? = null,
    @JvmField val scale: Float? = null,
    @JvmField val frozenBy: String? = null,
) {
    /** A copy at a new position and speed. */
    fun withMotion(x: Float, y: Float, vx: Float, vy: Float): PlayerState = copy(x = x, y = y, vx = vx, vy = vy)
}
