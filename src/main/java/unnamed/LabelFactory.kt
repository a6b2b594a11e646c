package unnamed

/** The weapon catalogue by key; an unknown key gets a plain label with its own name. */
object LabelFactory {
    private val specs = mapOf(
        "bazooka" to LabelSpec("🚀", "🚀", TrajectoryType.DIRECT, 120f),
        "holy_grenade" to LabelSpec("✝️", "💣", TrajectoryType.ARC, 180f),
        "grenade" to LabelSpec("💣", "💣", TrajectoryType.ARC, 120f),
        "bat" to LabelSpec("🏏", "🏏", TrajectoryType.DIRECT, 60f),
        "leave" to LabelSpec("👋", "👋", TrajectoryType.DIRECT, 80f),
    )

    @JvmStatic
    fun create(key: String?): LabelSpec = specs[key] ?: LabelSpec(key ?: "?", key ?: "?", TrajectoryType.DIRECT, 100f)

    @JvmStatic
    fun forType(key: String?): LabelSpec = create(key)
}
