package unnamed

class ResolveLinkCoroutine(private val holder: RequestHolder) {
    /**
     * The result stays Any?; callers cast whatever fetchPlaylistPages returns.
     */
    suspend fun resolve(): Any? {
        return AppUtils.fetchPlaylistPages(holder.url, null)
    }
}
