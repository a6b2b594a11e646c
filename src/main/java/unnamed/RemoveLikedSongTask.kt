package unnamed

suspend fun removeLikedSongTask(activity: com.fenbenor.app.ui.MainActivity, item: ChatItemCallback) {
        // Removal is keyed only by the entry's id.
        activity.repository.trashPlaylistSongs(item.id)
    }
