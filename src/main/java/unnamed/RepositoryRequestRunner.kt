package unnamed

import com.fenbenor.app.ui.MainActivity

suspend fun MainActivity.request(source: ImportState): Any? {
    // Returns the raw DAO result for source.key, typed only as Any?.
    return repository.playlistDao.query(source.key)
}
