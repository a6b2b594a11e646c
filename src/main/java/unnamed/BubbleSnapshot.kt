package unnamed

/** One bubble as the weapon show sees it this frame: list index, position, radius, speed, highlight. */
class BubbleSnapshot(
    @JvmField val index: Int,
    @JvmField val x: Float,
    @JvmField val y: Float,
    @JvmField val radius: Float,
    @JvmField val vx: Float,
    @JvmField val vy: Float,
    @JvmField val highlighted: Boolean,
)
