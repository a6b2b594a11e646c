package unnamed

/** One choice of an [OptionAdapter] list, shown by its [label]. */
data class OptionItem(val label: String)
