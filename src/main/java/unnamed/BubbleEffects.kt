package unnamed

/**
 * Where and how far a playground weapon effect is: position, progress, wobble, size, the weapon,
 * its flight from start to end and the target bubble's index.
 */
class EffectData(@JvmField val weapon: BubbleWeapon) {
    @JvmField var x = 0f
    @JvmField var y = 0f
    @JvmField var progress = 0f
    @JvmField var wobble = 0f
    @JvmField var size = 0f
    @JvmField var startX = 0f
    @JvmField var startY = 0f
    @JvmField var endX = 0f
    @JvmField var endY = 0f
    @JvmField var targetId = -1
}

/** The playground's weapon effects: nothing, a weapon appearing, hovering, aimed, orbiting a target, flying, blasting. */
sealed class BubbleEffect

object IdleEffect : BubbleEffect()

class AppearEffect(@JvmField val data: EffectData) : BubbleEffect()

class FlashEffect(@JvmField val data: EffectData, @JvmField val x: Float, @JvmField val y: Float) : BubbleEffect()

class TargetEffect(@JvmField val targetId: Int, @JvmField val weapon: BubbleWeapon) : BubbleEffect()

class OrbitEffect(@JvmField val data: EffectData) : BubbleEffect()

class SwarmEffect(@JvmField val data: EffectData) : BubbleEffect()

class RingEffect(@JvmField val data: EffectData) : BubbleEffect()

/** Whether weapon effects run, how fast, and the current one. */
class EffectState {
    @JvmField var active = false
    @JvmField var speed = 4f
    @JvmField var effect: BubbleEffect = IdleEffect
}
