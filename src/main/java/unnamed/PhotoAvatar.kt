package unnamed

/** An uploaded photo avatar; [url] is the server's (possibly relative) picture URL. */
class PhotoAvatar(@JvmField val url: String) : ColorPalette()
