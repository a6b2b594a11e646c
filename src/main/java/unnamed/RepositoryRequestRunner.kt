package unnamed

import com.fenbenor.app.ui.MainActivity

suspend fun MainActivity.request(source: ChatItemCallback): Any? {
    // Returns the raw DAO result for source.id, typed only as Any?.
    return repository.playlistDao.getPlaylistSongs(source.id)
}
