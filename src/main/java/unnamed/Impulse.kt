package unnamed

/** A push of ([dx], [dy]) px/s for the bubble at [index]. */
class Impulse(@JvmField val index: Int, @JvmField val dx: Float, @JvmField val dy: Float)
