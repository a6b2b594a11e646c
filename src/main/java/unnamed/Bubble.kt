package unnamed

/**
 * One friend bubble of the playground: its friend data, size, colour and the tilt of the name arc,
 * plus the position, speed and pop scale the frame step moves. [energy] (the pulse frequency) and
 * [mass] (the pulse amplitude) weigh how hard tilt pushes the bubble; [spin] turns the name arc.
 */
class Bubble(
    @JvmField var friend: FriendBubbleData,
    @JvmField val radius: Float,
    @JvmField val color: Int,
    @JvmField val pulseFreq: Float,
    @JvmField val pulseAmp: Float,
    @JvmField var angle: Float,
) {
    @JvmField var x = 0f
    @JvmField var y = 0f
    @JvmField var vx = 0f
    @JvmField var vy = 0f
    @JvmField var scale = 1f
    @JvmField val energy = pulseFreq
    @JvmField val mass = pulseAmp
    @JvmField var spin = 0f
}
