package unnamed

/**
 * Loads up to 40 entries for [key] sorted by date; an empty list when loading fails.
 */
suspend fun fetchByDate(repository: MediaExtractor2, key: String): List<*> {
    // Any failure, including the cast below, yields an empty list.
    return try {
        val page = repository.fetchWithOptions(
            key,
            40,
            sort = "date"
        )
        page as List<*>
    } catch (e: Throwable) {
        emptyList<Any?>()
    }
}
