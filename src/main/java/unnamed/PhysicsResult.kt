package unnamed

/** A body's position and speed after the map's walls have been applied. */
class PhysicsResult(@JvmField val x: Float, @JvmField val y: Float, @JvmField val vx: Float, @JvmField val vy: Float)
