package unnamed

import java.util.Random

/**
 * The arena view's simulation: the bodies by player id, the rising texts, the ids of dead players
 * (they cannot be hit), the local swing ([aim]) and the other players' swings ([aimers]), the
 * spawn fade-in timers, the clock, the position-send and boost timers and the particles.
 */
class PhysicsState(@JvmField val particles: ParticleSystem, @JvmField val random: Random) {
    @JvmField val bodies = LinkedHashMap<String, ArenaEntry>()
    @JvmField val floatingTexts = ArrayList<FloatingText>()
    @JvmField val eliminatedIds = LinkedHashSet<String>()
    @JvmField var aim: AimState? = null
    @JvmField val aimers = LinkedHashMap<String, AimState>()
    @JvmField val flashTimers = LinkedHashMap<String, Float>()
    @JvmField val pending = ArrayList<Any>()
    @JvmField var time = 0f
    @JvmField var sendTimer = 0f
    @JvmField var boostCooldown = 0f
    @JvmField val victimPhrases = arrayOf("😵", "🤕", "⭐", "💫", "🥴")
    @JvmField val shooterPhrases = arrayOf("😎", "💪", "👊", "😈")
}
