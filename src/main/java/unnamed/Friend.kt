package unnamed

/**
 * The friend a profile is opened for: [userId] is the friend's invite id (0 or less for the own
 * bubble), [name] the shown nickname and [isSelf] marks the own bubble.
 */
class Friend(
    @JvmField val userId: Int,
    @JvmField val name: String,
    @JvmField val isSelf: Boolean,
)
