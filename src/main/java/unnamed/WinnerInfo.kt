package unnamed

/** The end of a round: the winner, the local player's stats, the seconds to the next round. */
class WinnerInfo(
    @JvmField val winnerId: String,
    @JvmField val winnerName: String,
    @JvmField val winnerIsBot: Boolean,
    @JvmField val kills: Int,
    @JvmField val deaths: Int,
    @JvmField val damage: Int,
    @JvmField val survivalSeconds: Int,
    @JvmField val rank: Int,
    @JvmField val countdownSeconds: Int,
    @JvmField val leaderboard: List<LeaderboardEntry>,
)
