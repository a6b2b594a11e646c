package unnamed

/** The fallback avatar: the nickname's initials on a gradient. */
class InitialsAvatar(@JvmField val nickname: String) : ColorPalette()
