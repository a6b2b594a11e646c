package unnamed

/**
 * A view that pulses one of its items (AnimatorUpdateDispatcher kind 1): each animator frame sets
 * [pulseAlpha] and redraws the item at [pulseIndex].
 */
interface PulseView {
    var pulseAlpha: Float
    val pulseIndex: Int
    fun invalidate(index: Int)
}
