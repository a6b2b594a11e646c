package unnamed

/** One line of a version's changelog: an emoji/icon text, a title and a description. */
data class ChangelogItem(
    val icon: String,
    val title: String,
    val description: String,
)
