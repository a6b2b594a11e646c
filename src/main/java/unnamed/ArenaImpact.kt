package unnamed

/** How a blast or swing hit one player: the push (px/s) and the damage. */
class ArenaImpact(
    @JvmField val pushX: Float,
    @JvmField val pushY: Float,
    @JvmField val damage: Int,
    @JvmField val playerId: String,
)
