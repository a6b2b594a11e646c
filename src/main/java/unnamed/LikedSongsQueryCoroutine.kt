package unnamed

import android.os.CancellationSignal
import com.fenbenor.app.data.db.FenbeNorDatabase_Impl

suspend fun queryLikedSongIds(repository: MusicRepository): List<String> {
    val dao = repository.likedSongDao
    // The statement has no placeholders, so it is acquired with zero arguments.
    val query = SqlQuery.acquire(0, "SELECT videoId FROM liked_songs")
    val signal = CancellationSignal()
    val callable = DaoQueryCallable(dao, query, 4)
    val ids = DialogUtils.executeQuery(dao.db as FenbeNorDatabase_Impl, signal, callable)
    // Returns the fetched video IDs as a List.
    return ids.toList()
}
