package unnamed

/** How a weapon looks and flies: its label, the label in flight, the path and the blast radius. */
class LabelSpec(
    @JvmField val text: String,
    @JvmField val flightText: String,
    @JvmField val type: TrajectoryType,
    @JvmField val radius: Float,
) {
    @JvmField val trajectory: TrajectoryType = type
}

/** Lobbed ([ARC]) or straight ([DIRECT]). */
enum class TrajectoryType { ARC, DIRECT }
