package unnamed

class RemoteFetchJob(
    private val host: RemoteHost
) {
    /**
     * Returns the untyped result fetched for the host's address.
     */
    suspend fun run(): Any? {
        return AppUtils.instance.getChannelPlaylists2(host.address)
    }
}
