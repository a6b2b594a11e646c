package unnamed

suspend fun removeLikedSongTask(activity: com.fenbenor.app.ui.MainActivity, item: SongEntry) {
        // Removal is keyed only by the entry's videoId.
        activity.repository.trashPlaylistSongs(item.videoId)
    }
