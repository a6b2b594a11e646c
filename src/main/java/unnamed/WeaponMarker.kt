package unnamed

/** A weapon lying in the arena (arena units); [name] is the weapon key. */
data class WeaponMarker(
    @JvmField val x: Float,
    @JvmField val y: Float,
    @JvmField val id: String,
    @JvmField val name: String,
)
