package unnamed

class RemoteFetchJob(
    private val host: RemoteHost
) {
    /**
     * The channel's playlists, or null when the fetch failed.
     */
    suspend fun run(): List<PlaylistSummary>? {
        return AppUtils.youtubeImportApi.getChannelPlaylists2(host.address)
    }
}
