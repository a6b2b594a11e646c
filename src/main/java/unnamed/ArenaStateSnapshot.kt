package unnamed

/** The arena as it is when the player joins. */
class ArenaStateSnapshot(
    @JvmField val config: ArenaConfig,
    @JvmField val players: List<PlayerState>,
    @JvmField val weapons: List<WeaponMarker>,
)
