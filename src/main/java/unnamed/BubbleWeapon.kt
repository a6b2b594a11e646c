package unnamed

/**
 * A playground weapon: its name (emoji), the label shown while it flies, and how long its effect
 * runs (the effect's progress runs up to [duration]).
 */
open class BubbleWeapon(@JvmField val name: String, @JvmField val label: String, @JvmField val duration: Float)

/** A beam weapon: drawn as a spinning item instead of a rocket. */
class BeamWeapon(name: String, label: String, duration: Float) : BubbleWeapon(name, label, duration)

/** The holy grenade: a spinning item and a "Hallelujah!" blast. */
class HallelujahWeapon(name: String, label: String, duration: Float) : BubbleWeapon(name, label, duration)
