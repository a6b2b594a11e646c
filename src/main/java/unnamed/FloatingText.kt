package unnamed

/** A short text (emoji, damage) that rises and fades; [life] runs from 1 down to 0. */
class FloatingText(@JvmField var x: Float, @JvmField var y: Float, @JvmField val text: String) {
    @JvmField var life = 1f
}
