package unnamed

class ResolveLinkCoroutine(private val holder: RequestHolder) {
    /**
     * The playlist's first page, or null when it could not be fetched.
     */
    suspend fun resolve(): PlaylistPage? {
        return AppUtils.fetchPlaylistPages(holder.url, null)
    }
}
