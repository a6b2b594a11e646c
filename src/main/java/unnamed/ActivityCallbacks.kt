package unnamed

/** What a screen does with a recognized song (by title and artist). */
interface ActivityCallbacks {
    fun onPlaySong(title: String, artist: String)
    fun onFavoriteSong(title: String, artist: String)
    fun onDownloadSong(title: String, artist: String)
}
