package unnamed

/**
 * A playground weapon (TaskRunnable 13 calls it a spawn point): its name (emoji), the label shown
 * while it flies, how long the armed bubble aims ([duration], seconds), how fast the shot flies
 * ([speed], px/s), the blast radius ([radius], dp) and the push the blast gives at its centre
 * ([force], px/s). [ALL] is the set one is drawn from.
 */
open class SpawnPoint(
    @JvmField val name: String,
    @JvmField val label: String,
    @JvmField val duration: Float,
    @JvmField val speed: Float,
    @JvmField val radius: Float,
    @JvmField val force: Float,
) {
    companion object {
        @JvmField
        val ALL: List<SpawnPoint> = listOf(
            SpawnPoint("🚀", "🚀", 1.5f, 900f, 90f, 1600f),
            SpawnPoint("💣", "💣", 1.8f, 700f, 110f, 1900f),
            BeamWeapon("⚡", "⚡", 1.2f, 1400f, 70f, 1300f),
            HallelujahWeapon("✝️", "💣", 2.2f, 600f, 150f, 2400f),
        )
    }
}

/** A beam weapon: drawn as a spinning item instead of a rocket. */
class BeamWeapon(name: String, label: String, duration: Float, speed: Float, radius: Float, force: Float) :
    SpawnPoint(name, label, duration, speed, radius, force)

/** The holy grenade: a spinning item and a "Hallelujah!" blast. */
class HallelujahWeapon(name: String, label: String, duration: Float, speed: Float, radius: Float, force: Float) :
    SpawnPoint(name, label, duration, speed, radius, force)
