package unnamed

import java.util.Random

/**
 * The playground's weapon show, one phase at a time. TaskRunnable 13 steps it and
 * FriendBubblesView draws it: idle, a weapon appearing ([SpawnPhase]), a bubble fetching it
 * ([TargetPhase]), the armed bubble holding it ([WanderPhase]), aiming at another bubble
 * ([ChasePhase]), the shot flying ([SettlePhase]) and the blast ([BurstPhase]).
 */
sealed class BubblePhase

object IdlePhase : BubblePhase()

/** A weapon appearing at ([x], [y]): [elapsed] runs up to 0.5 s while [wobble] sways it. */
class WanderState(@JvmField val weapon: SpawnPoint, @JvmField val x: Float, @JvmField val y: Float) {
    @JvmField var elapsed = 0f
    @JvmField var wobble = 0f
}

class SpawnPhase(@JvmField val state: WanderState) : BubblePhase()

/** The bubble at [index] is on its way to fetch [weapon]. */
class TargetState(@JvmField val weapon: SpawnPoint, @JvmField val index: Int) {
    @JvmField var progress = 0f
}

/** [target] is driven to the weapon hovering at ([x], [y]). */
class TargetPhase(@JvmField val target: TargetState, @JvmField val x: Float, @JvmField val y: Float) : BubblePhase()

/** The bubble at [index] holds [weapon] until [timer] runs out, then picks a bubble to shoot at. */
class WanderPhase(@JvmField val weapon: SpawnPoint, @JvmField val index: Int) : BubblePhase() {
    @JvmField var timer = 1f
}

/**
 * The bubble at [from] aims [weapon] at the bubble at [to]: the crosshair at ([x], [y]) trails the
 * target and shrinks ([size]) while [elapsed] runs up to the weapon's duration.
 */
class ChaseState(
    @JvmField val weapon: SpawnPoint,
    @JvmField val from: Int,
    @JvmField val to: Int,
    @JvmField var x: Float,
    @JvmField var y: Float,
) {
    @JvmField var elapsed = 0f
    @JvmField var size = 150f
}

class ChasePhase(@JvmField val chase: ChaseState) : BubblePhase()

/** The shot flies from start to end; ([x], [y]) is where it is and [progress] runs 0..1. */
class SettleState(
    @JvmField val weapon: SpawnPoint,
    @JvmField val from: Int,
    @JvmField val to: Int,
    @JvmField val startX: Float,
    @JvmField val startY: Float,
    @JvmField val endX: Float,
    @JvmField val endY: Float,
    @JvmField var x: Float,
    @JvmField var y: Float,
) {
    @JvmField var progress = 0f
}

class SettlePhase(@JvmField val state: SettleState) : BubblePhase()

/** The blast at ([x], [y]) with radius [size] (px); [progress] runs 0..1. */
class BurstState(@JvmField val weapon: SpawnPoint, @JvmField val x: Float, @JvmField val y: Float, @JvmField val size: Float) {
    @JvmField var progress = 0f
}

class BurstPhase(@JvmField val state: BurstState) : BubblePhase()

/**
 * Runs the weapon show while [enabled]: the current [phase], the wait before the next weapon
 * appears ([idleTimer], seconds), the obstacles a weapon must not appear on (world pixels) and its
 * own random source.
 */
class BubbleController {
    @JvmField var enabled = false
    @JvmField var idleTimer = 4f
    @JvmField var phase: BubblePhase = IdlePhase
    @JvmField var obstacles: List<Obstacle> = emptyList()
    @JvmField val random = Random()
}
