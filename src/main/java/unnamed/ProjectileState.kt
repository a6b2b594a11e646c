package unnamed

/** A projectile in flight (arena units) toward its target; [imageKey] is the weapon key. */
data class ProjectileState(
    @JvmField val x: Float,
    @JvmField val y: Float,
    @JvmField val targetX: Float,
    @JvmField val targetY: Float,
    @JvmField val progress: Float,
    @JvmField val imageKey: String,
)
