package unnamed

/** The arena's size in arena units and how long an aim lasts (ms). */
data class ArenaConfig(
    @JvmField val width: Float,
    @JvmField val height: Float,
    @JvmField val aimDuration: Long,
)
