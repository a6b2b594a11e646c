package unnamed

/** One row of the arena leaderboard (the stats endpoint and the winner event). */
data class LeaderboardEntry(
    @JvmField val nickname: String,
    @JvmField val wins: Int,
    @JvmField val kills: Int,
    @JvmField val deaths: Int,
    @JvmField val damageDealt: Int,
    @JvmField val avatarType: String?,
    @JvmField val avatarData: String?,
)
