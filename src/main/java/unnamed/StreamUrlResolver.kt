package unnamed

/**
 * Forwards the video id to the import API and returns its result unchanged.
 */
class StreamUrlResolver(private val videoId: String) {

    suspend fun resolve(): Any? {
        return AppUtils.youtubeImportApi.resolveYoutubeImport(videoId)
    }
}
