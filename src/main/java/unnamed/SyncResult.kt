package unnamed

/**
 * The outcome of [ProfileSync.pull]: [code] tells which path ended the pull (2 = pulled, 4 = the
 * account is banned, 6 = no answer or a failure), [nickname] is the server's nickname when the pull
 * went through, [success] says whether the server answered, [banned] whether the account is banned.
 */
class SyncResult(
    @JvmField val code: Int,
    @JvmField val nickname: String?,
    @JvmField val success: Boolean,
    @JvmField val banned: Boolean,
)
