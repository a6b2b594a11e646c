/*
 * Calls the Room DAOs of the app database directly, with no player involved. One test walks liked
 * songs, playlists, trash and playlist imports in a single coroutine. The other test checks the
 * query object that a playlist sync hands back. The class extends PlaybackTestBase only for its
 * before and after steps: those clear the database singleton, so getInstance opens a fresh
 * database for each test, and close it afterwards.
 */
package com.fenbenor.app.playback

import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.PlaylistImport
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.data.model.TrashSong
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment


@RunWith(RobolectricTestRunner::class)

class RoomDaoTest : PlaybackTestBase() {
    @Test
    fun daosOfTheFiveTablesReadAndWrite() = runBlocking {
        val db = FenbeNorDatabase.getInstance(app)
        val liked = db.likedSongsDao()
        liked.insert(LikedSong("a", "T1", "A1", "u", 1000))
        // Only the second song sets addedAt, which keeps the two rows' insertion times apart.
        liked.insert(LikedSong("b", "T2", "A2", "u", 2000, addedAt = 5))
        assertTrue(liked.isSongLiked("a"))
        assertEquals(2, liked.countLikedSongs())
        assertEquals(setOf("A1", "A2"), liked.getDistinctArtists().toSet())
        // One call is expected to both store lastPlayedAt 77 and raise playCount from 0 to 1,
        // which makes b the single most played row.
        liked.updateLastPlayed("b", 77)
        val top = liked.getMostPlayed(1)[0]
        assertEquals("b", top.videoId); assertEquals(1, top.playCount); assertEquals(77L, top.lastPlayedAt)
        assertEquals(2, liked.getAll().first().size)
        liked.delete("a")
        assertEquals(listOf("b"), liked.getLikedVideoIds())

        val pl = db.playlistDao()
        pl.insertPlaylist(Playlist(10, "P", 1))
        // The rows differ in the last argument (1 for v1, 0 for v2), and the expected read order
        // and first thumbnail th2 follow that value.
        pl.addSongsToPlaylist(listOf(PlaylistSong(100, 10, "v1", "t", "a", "th1", 1, 1), PlaylistSong(101, 10, "v2", "t", "a", "th2", 1, 0)))
        assertEquals(listOf("v2", "v1"), pl.getPlaylistSongs(10).map { it.videoId })
        assertEquals(2, pl.getSongCount(10)); assertEquals("th2", pl.getFirstSongThumbnail(10))
        pl.renamePlaylist(10, "Q"); assertEquals("Q", pl.getPlaylistById(10)!!.name)
        // After this, song 100 is the only row left in playlist 10, so the live flow below reports
        // size 1.
        pl.updatePosition(100, 5); pl.deleteSongById(101)
        assertEquals(1, pl.playlistSongsFlow(10).first().size)
        assertEquals(1, pl.getAll().first().size)
        // Zero songs are expected once the playlist is deleted, so no orphaned rows are counted
        // for id 10.
        pl.deletePlaylistById(10); assertNull(pl.getPlaylistById(10)); assertEquals(0, pl.getSongCount(10))

        val trash = db.trashDao()
        trash.insert(TrashSong(videoId = "x", title = "t", artist = "a", thumbnailUrl = "", duration = 1, deletedAt = 1))
        trash.insertAll(listOf(TrashSong(videoId = "y", title = "t", artist = "a", thumbnailUrl = "", duration = 1, deletedAt = 2)))
        // Newest deletedAt first: y (2) before x (1).
        assertEquals(listOf("y", "x"), trash.getAll().map { it.videoId })
        assertEquals(2, trash.getCount())
        // deleteByIds takes the generated row ids, not video ids, so the id is read back from
        // getAll.
        trash.deleteByIds(listOf(trash.getAll()[0].id)); assertEquals(1, trash.getCount())
        trash.delete(trash.getAll()); assertEquals(0, trash.getCount())

        val imp = db.playlistImportDao()
        imp.insert(PlaylistImport(5, "PLx", "t", "th", 10, status = "running"))
        // Progress of 3 with continuation "tok" and status running keeps the import in getActive.
        imp.updateProgress(5, 3, 1, "tok", "running")
        val act = imp.getActive()[0]
        assertEquals(3, act.importedSongs); assertEquals("tok", act.lastContinuation)
        // A null continuation with status completed makes the import findable by its playlist id,
        // PLx.
        imp.updateProgress(5, 9, 1, null, "completed")
        assertEquals("PLx", imp.getCompletedByYtPlaylistId("PLx")!!.ytPlaylistId)
        assertEquals("completed", imp.importedFlow(5).first()!!.status)
        imp.markFailed(5, "boom"); assertEquals("failed", imp.observeAll().first()[0].status)
        // The import row itself is expected to be gone afterwards, not only its songs.
        imp.deleteSongsForPlaylist(5); assertEquals(0, imp.getAll().first().size)
    }

    @Test
    fun aPlaylistSyncHandsItsQueryBackToRoomOnce() = runBlocking {
        val db = FenbeNorDatabase.getInstance(app)
        // Empty lists still run the sync, so its read query is created and handed back.
        db.playlistDao().syncAll(emptyList(), emptyList())
        // The live query takes the query the sync handed back; once the sync's reader is collected,
        // a read must get another one.
        val live = db.likedSongsDao().getAll()
        // Three rounds of collection and finalization give the sync's reader a chance to be
        // collected before Room reuses its query.
        repeat(3) { System.gc(); System.runFinalization() }
        assertEquals(0, db.likedSongsDao().countLikedSongs())
        // Both reads must succeed on an empty table, returning 0 rows and an empty list.
        assertEquals(0, live.first().size)
    }
}
