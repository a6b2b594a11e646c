package unnamed

/** A blast drawn at a pixel position; [progress] runs from 0 to 1. */
class ExplosionEffect(
    @JvmField val x: Float,
    @JvmField val y: Float,
    @JvmField val type: String,
    @JvmField val radius: Float,
) {
    @JvmField var progress = 0f
}
