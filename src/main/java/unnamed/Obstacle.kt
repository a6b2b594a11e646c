package unnamed

/** A round obstacle the playground bubbles bounce off (pixels). */
class Obstacle(@JvmField val x: Float, @JvmField val y: Float, @JvmField val radius: Float)
