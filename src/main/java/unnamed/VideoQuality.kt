package unnamed

/** One muxed stream the player can switch to: its height, URL and label such as "720p". */
data class VideoQuality(@JvmField val height: Int, @JvmField val url: String, @JvmField val label: String)
