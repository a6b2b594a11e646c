package unnamed

/**
 * A swing in progress: its direction ([angle], radians), how far it has run ([progress]) and
 * whether its hit was already applied. Bubble attacks also use [index] (the bubble) and the start
 * and end angles of the swing, in degrees.
 */
class AimState(@JvmField val angle: Float) {
    @JvmField var progress = 0f
    @JvmField var fired = false
    @JvmField var index = -1
    @JvmField var startAngle = 0f
    @JvmField var endAngle = 0f
}
