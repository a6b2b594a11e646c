/*
 * Checks the player's queue, stream-choice and trash rules against a service started by
 * PlaybackTestBase. Each test builds TrackItem values with item and calls musicPlayer.setQueue, or
 * calls the repository directly. It then asserts on the queue order, queueIndex, the player's
 * loaded URI or the rows left in the database. Because the main looper is paused, waitFor and
 * settle are what let the player's work reach the state the assertions read.
 */
package com.fenbenor.app.playback

import android.content.Context
import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import unnamed.AppUtils
import unnamed.MusicRepository
import java.io.File

/** The rules of the player's queue, stream choice and the repository's trash. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PlayerRulesTest : PlaybackTestBase() {

    /**
     * Title is "t-" plus the id, so item("x") gives title "t-x", artist "a", an empty thumbnail
     * and length 6.
     */
    private fun item(id: String) = TrackItem(id, "t-$id", "a", "", 6)

    @Test
    fun shuffleQueuePutsTheChosenFirstAndTheOldCurrentLast() {
        val mp = startService().musicPlayer
        // A fourth id beyond the three catalog tracks leaves two tracks between the chosen one and
        // the old current, so their order is pinned as well.
        val a = listOf(t1.id, t2.id, t3.id, "dM4nF6gJt7b").map(::item)
        // Sets index 1 (t2) as current without shuffling or playing, so the shuffled call below
        // has an old current to move.
        mp.setQueue(1, a, false, false)
        // Expected from index 2: t3 goes first, t2 goes last, t1 and the fourth id sit between in
        // the asserted order, and the index resets to 0.
        mp.setQueue(2, a, true)
        assertEquals(listOf(t3.id, t1.id, "dM4nF6gJt7b", t2.id), mp.queue.value.map { it.videoId })
        assertEquals(0, mp.queueIndex)
    }

    @Test
    fun setQueueWithoutAutoPlayOnlyReplacesTheQueue() {
        val service = startService()
        service.musicPlayer.setQueue(1, listOf(item(t1.id), item(t2.id)), false, false)
        // 300 ms of looper time would be enough for a load to begin, so a null URI after it means
        // nothing was loaded.
        settle(300)
        assertEquals(1, service.musicPlayer.queueIndex)
        assertNull(mediaUri(service))
    }

    @Test
    fun audioQualityPreferenceLabelsTheSourceAudio() {
        // Written with commit before startService, so the preference is already on disk when the
        // player chooses a stream.
        app.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).edit().putString("video_quality", "audio").commit()
        val service = startService()
        service.musicPlayer.setQueue(0, listOf(item(t1.id)), false)
        waitFor("media") { mediaUri(service) != null }
        assertEquals("Audio", service.musicPlayer.sourceLabel.value)
    }

    @Test
    fun aLocalCopyPlaysWithoutTheNetwork() {
        val service = startService()
        val file = File(AppUtils.getExtensionDir("m4a"), "${t2.id}.m4a")
        // 20000 zero bytes under the m4a extension dir, named by the video id, are what the player
        // must pick over the backend's /media/ URL.
        file.writeBytes(ByteArray(20000))
        service.musicPlayer.setQueue(0, listOf(item(t2.id)), false)
        waitFor("local media") { mediaUri(service) != null }
        assertEquals(android.net.Uri.fromFile(file).toString(), mediaUri(service))
        // Removed so no later test finds a local copy of t2.
        file.delete()
    }

    @Test
    fun trashKeepsTheNewestThirty() = runBlocking {
        val repo = MusicRepository(app)
        val dao = com.fenbenor.app.data.db.FenbeNorDatabase.getInstance(app).trashDao()
        // Thirty-five rows with deletedAt 1 to 35; keeping the newest thirty must drop v1 to v5,
        // the five smallest deletedAt values.
        for (i in 1..35) dao.insert(com.fenbenor.app.data.model.TrashSong(videoId = "v$i", title = "t", artist = "a", thumbnailUrl = "", duration = 1, deletedAt = i.toLong()))
        repo.trimTrash()
        val left = repo.getAllTrash()
        assertEquals(30, left.size)
        assertTrue(left.none { it.videoId in setOf("v1", "v2", "v3", "v4", "v5") })
    }
}
