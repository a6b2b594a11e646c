/*
 * Keeps liked songs, playlists and a trash list in the local database, and mirrors liked songs and
 * playlists to a cloud backend. Liked songs are written locally first and then synced, so a failed
 * sync leaves the local row in place. Playlist writes go the other way: the cloud call runs first,
 * and a local row is only written or deleted after the cloud confirms it. Songs taken out of
 * playlists are copied into the trash, and the trash is cut back to 30 entries after each such
 * move.
 */
package unnamed

import android.content.Context
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.data.model.NowPlaying
import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.data.model.TrashSong
import com.fenbenor.app.data.model.LyricLine
import com.fenbenor.app.lyrics.LyricsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class MusicRepository(context: Context) {
    val likedSongDao: LikedSongDao
    val playlistDao: PlaylistDao
    val trashDao: TrashDao

    /**
     * All three DAOs come from one shared database instance, so they work on the same tables.
     */
    init {
        val database = FenbeNorDatabase.getInstance(context)
        likedSongDao = database.likedSongsDao()
        playlistDao = database.playlistDao()
        trashDao = database.trashDao()
    }

    private val mutex = MediaExtractor2()

    val dao: LikedSongDao get() = likedSongDao
    val getPlaylistDao: PlaylistDao get() = playlistDao

    // Liked songs
    fun getLikedSongs(): Flow<List<LikedSong>> =
        likedSongDao.getAll()

    /**
     * The JvmName is needed because this getter would otherwise compile to the same JVM signature
     * as getLikedSongs().
     */
    val likedSongs: Flow<List<LikedSong>> @JvmName("likedSongsFlow") get() = getLikedSongs()

    /** Saves the song as liked, then adds it to the cloud library (a cloud failure is ignored). */
    suspend fun addToLiked(song: LikedSong) {
        likedSongDao.insert(song)
        withContext(Dispatchers.IO) {
            LibrarySyncer(NowPlaying(song.videoId, song.title, song.artist, song.thumbnailUrl, "", duration = song.duration)).sync()
        }
    }

    suspend fun removeFromLiked(videoId: String) = removeLikedSong(videoId)

    suspend fun getRecentlyAdded(limit: Int): List<LikedSong> = getRecentLikedSongs(limit)

    suspend fun getSongsByArtist(artist: String): List<LikedSong> = getLikedSongsByArtist(artist)

    /** Timed lyric lines for a track, or null when the backend has none. */
    suspend fun getLyrics(title: String, artist: String): List<LyricLine>? = LyricsProvider.getLyrics(title, artist)

    /**
     * The local row is deleted before the backend is told, so the song leaves the local list even
     * if unsyncLibrary fails.
     */
    suspend fun removeLikedSong(videoId: String) {
        likedSongDao.delete(videoId)
        // Sync removal to backend
        withContext(Dispatchers.IO) {
            unsyncLibrary(videoId)
        }
    }

    /**
     * Duration and thumbnail are copied straight from the playing track. The insert happens before
     * the sync, so the like is stored locally even when the sync throws.
     */
    suspend fun likeNowPlayingSong(nowPlaying: NowPlaying) {
        val likedSong = LikedSong(
            videoId = nowPlaying.videoId,
            title = nowPlaying.title,
            artist = nowPlaying.artist,
            thumbnailUrl = nowPlaying.thumbnailUrl,
            duration = nowPlaying.duration
        )
        likedSongDao.insert(likedSong)

        withContext(Dispatchers.IO) {
            try {
                LibrarySyncer(nowPlaying).sync()
            } catch (_: Exception) {
                // Silent fail — local like is already saved
            }
        }
    }

    suspend fun getLikedSongsByArtist(artist: String): List<LikedSong> =
        likedSongDao.getByArtist(artist)

    suspend fun getRecentLikedSongs(limit: Int): List<LikedSong> =
        likedSongDao.getRecent(limit)

    // Playlists
    suspend fun createPlaylist(name: String, songs: List<LikedSong> = emptyList()): Long {
        val playlistSong = PlaylistRepository.defaultInstance.createPlaylist(name) ?: return -1
        val localPlaylist = Playlist(
            id = playlistSong.id,
            name = playlistSong.name,
            createdAt = playlistSong.createdAt
        )
        playlistDao.insertPlaylist(localPlaylist)

        // When creating with existing songs — add them to both local and cloud
        if (songs.isNotEmpty()) {
            savePlaylistSongs(playlistSong.id, songs)
        }

        return playlistSong.id
    }

    /** The same for playlist rows built by the caller; ids and positions come from the cloud. */
    @JvmName("savePlaylistEntries")
    suspend fun savePlaylistSongs(playlistId: Long, songs: List<PlaylistSong>) =
        savePlaylistSongs(playlistId, songs.map { LikedSong(it.videoId, it.title, it.artist, it.thumbnailUrl, it.duration) })

    /**
     * Rows are sent with id 0 and position set to their index; for two songs that is positions 0
     * and 1. When the cloud returns null, nothing is stored locally.
     */
    suspend fun savePlaylistSongs(playlistId: Long, songs: List<LikedSong>) {
        val addedSongs = PlaylistRepository.defaultInstance.addPlaylistSongs(playlistId, songs.mapIndexed { i, song ->
            PlaylistSong(0, playlistId, song.videoId, song.title, song.artist, song.thumbnailUrl, song.duration, i)
        }) ?: return

        // Local rows take the id and position the cloud returned, while playlistId is always the
        // argument, whatever the cloud sent back.
        val localSongs = addedSongs.map { cloud ->
            PlaylistSong(
                id = cloud.id,
                playlistId = playlistId,
                videoId = cloud.videoId,
                title = cloud.title,
                artist = cloud.artist,
                thumbnailUrl = cloud.thumbnailUrl,
                duration = cloud.duration,
                position = cloud.position
            )
        }

        playlistDao.addSongsToPlaylist(localSongs)
    }

    fun getPlaylists(): Flow<List<Playlist>> =
        playlistDao.getAll()

    val playlists: Flow<List<Playlist>> @JvmName("playlistsFlow") get() = getPlaylists()

    suspend fun getAllPlaylists(): List<Playlist> = playlistDao.getAll().first()

    /** Adds one track to a playlist, locally and in the cloud; false when the cloud refused it. */
    suspend fun addSongToPlaylist(playlistId: Long, track: TrackItem): Boolean {
        // The result compares the local count before and after the save. When the cloud returned
        // null, nothing is inserted, the counts match and the result is false. The track's
        // channelName is stored as the artist.
        val before = playlistDao.getSongCount(playlistId)
        savePlaylistSongs(playlistId, listOf(LikedSong(track.videoId, track.title, track.channelName, track.thumbnailUrl, track.duration)))
        return playlistDao.getSongCount(playlistId) > before
    }

    suspend fun getPlaylistSongCount(playlistId: Long): Int =
        playlistDao.getSongCount(playlistId)

    suspend fun getPlaylistThumbnail(playlistId: Long): String? =
        playlistDao.getFirstSongThumbnail(playlistId)

    /**
     * Only the first row with this videoId is removed, and only after the cloud confirms it. A
     * refused cloud delete leaves the local row untouched.
     */
    suspend fun removeSongFromPlaylist(playlistId: Long, videoId: String) {
        val songs = playlistDao.getSongsForPlaylist(playlistId)
        val song = songs.find { it.videoId == videoId } ?: return
        val playlistSongId = song.id
        val deleted = PlaylistRepository.defaultInstance.removePlaylistSong(playlistId, playlistSongId)
        if (deleted) {
            playlistDao.deleteSongById(song.id)
        }
    }

    // ── Trash operations ───────────────────────────────────────────────────
    suspend fun moveSongToTrash(playlistId: Long, videoId: String) {
        val songs = playlistDao.getSongsForPlaylist(playlistId)
        val song = songs.find { it.videoId == videoId } ?: return
        val playlist = playlistDao.getPlaylistById(playlistId)
        // The trash row is written before the cloud removal, so if the cloud refuses, the song
        // stays in the playlist and also shows up in the trash. A missing playlist gives an empty
        // source name.
        trashDao.insert(TrashSong(
            videoId = song.videoId,
            title = song.title,
            artist = song.artist,
            thumbnailUrl = song.thumbnailUrl,
            duration = song.duration,
            sourcePlaylistName = playlist?.name ?: ""
        ))
        val playlistSongId = song.id
        val deleted = PlaylistRepository.defaultInstance.removePlaylistSong(playlistId, playlistSongId)
        if (deleted) {
            playlistDao.deleteSongById(song.id)
        }
        trimTrash()
    }

    /**
     * Keeps the first 30 rows in the order trashDao.getAll returns them and deletes the rest by
     * id; for 33 rows, the last 3 are removed.
     */
    suspend fun trimTrash() {
        val trashSongs = trashDao.getAll()
        if (trashSongs.size > 30) {
            val toDelete = trashSongs.drop(30).map { it.id }
            trashDao.deleteByIds(toDelete)
        }
    }

    /**
     * Returns early when there is no local playlist. Every song is copied to the trash before the
     * cloud delete, and the local playlist is only removed when the cloud confirms. The trim that
     * follows can drop many of those copies: a 50-song playlist leaves at most 30 trash rows.
     */
    suspend fun trashPlaylistSongs(playlistId: Long) {
        val playlist = playlistDao.getPlaylistById(playlistId) ?: return
        val songs = playlistDao.getSongsForPlaylist(playlistId)
        if (songs.isNotEmpty()) {
            trashDao.insertAll(songs.map { song ->
                TrashSong(
                    videoId = song.videoId,
                    title = song.title,
                    artist = song.artist,
                    thumbnailUrl = song.thumbnailUrl,
                    duration = song.duration,
                    sourcePlaylistName = playlist.name
                )
            })
        }
        val deleted = PlaylistRepository.defaultInstance.deletePlaylist(playlistId)
        if (deleted) {
            playlistDao.deletePlaylistById(playlistId)
        }
        trimTrash()
    }

    // Trash count
    suspend fun getTrashCount(): Int = trashDao.getCount()

    suspend fun getAllTrash(): List<TrashSong> = trashDao.getAll()

    suspend fun deleteFromTrash(id: Long) = trashDao.deleteById(id)
}
