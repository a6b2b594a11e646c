package unnamed

suspend fun playlistSyncTask(
    result: List<PlaylistRow>,
    playlistDao: PlaylistDao,
    playlistSongs: List<Pair<Long, List<Long>>>
) {
                val remoteIds = result.map { it.id }
                // Sync metadata: prune local playlists against the remote ids, then write the remote rows.
                dbWrite(playlistDao.database) {
                    // An empty remote list clears every local playlist.
                    if (remoteIds.isEmpty()) playlistDao.deleteAllPlaylists()
                    else playlistDao.writePlaylists(remoteIds, 1)
                }
                // Separate dbWrite call from the pruning above, so the two steps do not commit
                // together.
                dbWrite(playlistDao.database) {
                    playlistDao.writePlaylists(
                        result.map { com.fenbenor.app.data.model.Playlist(it.id, it.name, it.createdAt) }, 0
                    )
                }
                // Sync membership for each playlist: replace local membership with remote.
                for ((playlistId, trackIds) in playlistSongs) {
                    // Membership is replaced per playlist. An empty remote list leaves the
                    // playlist with no songs.
                    dbWrite(playlistDao.database) { playlistDao.clearPlaylistSongs(1, playlistId) }
                    if (trackIds.isNotEmpty()) {
                        // Skipped for empty lists, since there is nothing to insert.
                        dbWrite(playlistDao.database) { playlistDao.insertPlaylistSongs(2, trackIds) }
                    }
                }
            }
