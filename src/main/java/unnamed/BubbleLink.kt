package unnamed

/**
 * A bat swing of the bubble at [from] at the bubble at [to], sweeping from [startAngle] to
 * [endAngle] (degrees). [progress] runs on past the hit, which lands once ([fired]); a [charged]
 * swing (a counter-attack) hits harder.
 */
class BubbleLink(
    @JvmField val from: Int,
    @JvmField val to: Int,
    @JvmField val startAngle: Float,
    @JvmField val endAngle: Float,
    @JvmField val charged: Boolean,
) {
    @JvmField var progress = 0f
    @JvmField var fired = false
}
