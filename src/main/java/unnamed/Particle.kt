package unnamed

import android.graphics.Bitmap

/**
 * One sprite particle: position and speed (px, px/s), the sprite, its size, rotation and spin,
 * how fast it fades ([fadeRate] per second from [life] 1) and falls ([gravity]), its tint and
 * [flags]; flag 256 makes it shrink as it fades (the others grow).
 */
class Particle(
    @JvmField var x: Float,
    @JvmField var y: Float,
    @JvmField var velocityX: Float,
    @JvmField var velocityY: Float,
    @JvmField val bitmap: Bitmap,
    @JvmField val size: Float,
    @JvmField var rotation: Float,
    @JvmField val rotationSpeed: Float,
    @JvmField val fadeRate: Float,
    @JvmField val gravity: Float,
    @JvmField val tint: Int,
    flags: Int,
) {
    @JvmField var life = 1f
    @JvmField val shrinking = (flags and 256) != 0
}
