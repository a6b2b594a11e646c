package com.fenbenor.app.playback

import androidx.work.Configuration
import androidx.work.WorkManager
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.data.model.TrackItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import unnamed.AppUtils
import unnamed.DownloadScheduler
import unnamed.MusicRepository
import unnamed.PlaylistRepository
import unnamed.SongRecognizer
import unnamed.pullAll
import java.io.File
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.fenbenor.app.FenbeNorApp
import com.fenbenor.app.R
import com.fenbenor.app.ui.importyt.YoutubeImportSheet
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import unnamed.PlaylistEventListener
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.PlayerActivity
import com.fenbenor.app.ui.recognize.RecognizeSheet
import java.util.concurrent.atomic.AtomicReference

/** One test per job of the library side: playlists, trash, downloads, import, recognition. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DataJobsTest : PlaybackTestBase() {

    /** The YouTube import sheet, shown as the app shows it, after [input] is entered and Continue tapped. */
    private fun importSheetLookingUp(input: String): View {
        // A bare FragmentActivity is enough here: it supplies the supportFragmentManager the sheet
        // is shown through.
        val activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val sheet = YoutubeImportSheet()
        sheet.show(activity.supportFragmentManager, "yt-import")
        // The show transaction only runs when the paused looper does, and requireView throws until
        // the view exists.
        settle(100)
        val v = sheet.requireView()
        v.findViewById<EditText>(R.id.ytImportInput).setText(input)
        // The lookup starts here but is not awaited; callers poll the returned view for its
        // outcome.
        v.findViewById<View>(R.id.ytImportContinueBtn).performClick()
        return v
    }

    private fun track(t: Track) = TrackItem(t.id, t.title, t.artist, "$base/thumb/${t.id}.png", 6)

    @Test
    fun j6_playlistCreateAddRemoveDeleteReachTheStandInAndRoom() = runBlocking {
        val repo = MusicRepository(app)
        val dao = FenbeNorDatabase.getInstance(app).playlistDao()
        val id = repo.createPlaylist("Road trip")
        assertTrue(id > 0)
        assertEquals("Road trip", dao.getPlaylistById(id)!!.name)
        assertTrue(PlaylistRepository.getPlaylists()!!.any { it.id == id })

        assertTrue(repo.addSongToPlaylist(id, track(t1)))
        assertTrue(repo.addSongToPlaylist(id, track(t2)))
        // The list comparison also checks order: t1 must come before t2, as they were added.
        assertEquals(listOf(t1.id, t2.id), dao.getPlaylistSongs(id).map { it.videoId })
        assertEquals(2, PlaylistRepository.getPlaylistSongs(id)!!.size)

        repo.removeSongFromPlaylist(id, t1.id)
        assertEquals(listOf(t2.id), dao.getPlaylistSongs(id).map { it.videoId })
        assertEquals(listOf(t2.id), PlaylistRepository.getPlaylistSongs(id)!!.map { it.videoId })

        // Trashing the playlist's songs also removes the playlist on both sides. With t1 already
        // removed, only t2 reaches the trash, so single() also fails if the removed song was
        // trashed too.
        repo.trashPlaylistSongs(id)
        assertNull(dao.getPlaylistById(id))
        assertTrue(PlaylistRepository.getPlaylists()!!.none { it.id == id })
        assertEquals(t2.id, repo.getAllTrash().single().videoId)
    }

    @Test
    fun j6_pullAllBringsCloudPlaylistsIntoRoom() = runBlocking {
        val cloud = PlaylistRepository.createPlaylist("Made elsewhere")!!
        PlaylistRepository.addPlaylistSongs(cloud.id, listOf(
            com.fenbenor.app.data.model.PlaylistSong(0, cloud.id, t3.id, t3.title, t3.artist, "", 6, 0)))
        assertTrue(pullAll(app))
        val dao = FenbeNorDatabase.getInstance(app).playlistDao()
        assertEquals("Made elsewhere", dao.getPlaylistById(cloud.id)!!.name)
        assertEquals(listOf(t3.id), dao.getPlaylistSongs(cloud.id).map { it.videoId })
    }

    @Test
    fun j6_livePlaylistEventsFromTheSocketReachRoom() {
        // The listener writes to Room on its own IO scope, so every step below is polled rather
        // than asserted at once.
        val listener = PlaylistEventListener(CoroutineScope(Dispatchers.IO), app as FenbeNorApp, Gson())
        val dao = FenbeNorDatabase.getInstance(app).playlistDao()
        // Id 9901 is chosen by the test; the later events refer to the same playlist by it.
        listener.onEvent("playlist:created", JSONObject("""{"id":9901,"name":"From the web","created_at":1}"""))
        waitFor("created") { runBlocking { dao.getPlaylistById(9901) }?.name == "From the web" }
        listener.onEvent("playlist:songs_added", JSONObject("""{"playlist_id":9901,"songs":[{"id":77001,"video_id":"${t1.id}",""" +
            """"title":"${t1.title}","artist":"${t1.artist}","thumbnail_url":"","duration":6,"position":0}]}"""))
        waitFor("songs added") { runBlocking { dao.getPlaylistSongs(9901) }.map { it.videoId } == listOf(t1.id) }
        listener.onEvent("playlist:deleted", JSONObject("""{"id":9901}"""))
        waitFor("deleted") { runBlocking { dao.getPlaylistById(9901) } == null }
    }

    /**
     * A SynchronousExecutor runs work on the calling thread once its constraints are met, so the
     * test decides when each import starts.
     */
    @Test
    fun j11_channelImportRunsTheWorkerIntoTheCloudAndRoom() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val calm = "PLh4rb0urS3ss10nsC4lmV1b3s0000001"
        val night = "PLh4rb0urS3ss10nsN1ghtR1d3s000002"
        val v = importSheetLookingUp("@harboursessions")
        waitFor("channel playlists") { v.findViewById<RecyclerView>(R.id.ytImportRecycler).adapter?.itemCount == 2 }
        v.findViewById<View>(R.id.ytImportSelectAllBtn).performClick()
        v.findViewById<View>(R.id.ytImportPrimaryCta).performClick()

        val wm = WorkManager.getInstance(app)
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // Each playlist is queued as unique work named yt_import_ plus its id, holding exactly one
        // item; marking its constraints met is what releases it.
        for (yt in listOf(calm, night)) driver.setAllConstraintsMet(wm.getWorkInfosForUniqueWork("yt_import_$yt").get().single().id)
        val imports = FenbeNorDatabase.getInstance(app).playlistImportDao()
        waitFor("both imports completed", 60000) { runBlocking { imports.getAll().first() }.count { it.status == "completed" } == 2 }

        val row = runBlocking { imports.getCompletedByYtPlaylistId(calm) }!!
        // The first playlist has 7 songs: the row's count, the Room playlist and the cloud copy
        // are all checked against it.
        assertEquals(7, row.importedSongs)
        assertEquals("Calm Vibes", runBlocking { FenbeNorDatabase.getInstance(app).playlistDao().getPlaylistById(row.playlistId) }!!.name)
        assertTrue(runBlocking { FenbeNorDatabase.getInstance(app).playlistDao().getPlaylistSongs(row.playlistId) }.isNotEmpty())
        assertEquals(7, runBlocking { PlaylistRepository.getPlaylistSongs(row.playlistId) }!!.size)
    }

    @Test
    fun j11_anImportLeftRunningByAKilledProcessResumesFromItsLastPage() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val calm = "PLh4rb0urS3ss10nsC4lmV1b3s0000001"
        // The first page of 5 went in; then the process died with the row still running.
        val id = runBlocking { PlaylistRepository.createPlaylist("Calm Vibes") }!!.id
        val imports = FenbeNorDatabase.getInstance(app).playlistImportDao()
        // The row claims 5 of 7 songs imported with continuation c5, while the cloud playlist is
        // still empty. Resuming from c5 should add only the remaining page, so importedSongs ends
        // at 7 while the cloud holds 7 - 5 = 2 songs.
        runBlocking { imports.insert(com.fenbenor.app.data.model.PlaylistImport(id, calm, "Calm Vibes", "", 7, 5, status = "running", lastContinuation = "c5")) }
        // Queued again as after a restart; the worker is expected to continue the running row
        // instead of starting over.
        DownloadScheduler.enqueue(app, calm, "Calm Vibes", "", 7)
        val wm = WorkManager.getInstance(app)
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(wm.getWorkInfosForUniqueWork("yt_import_$calm").get().single().id)
        waitFor("the import completed", 60000) { runBlocking { imports.getAll().first() }.single().status == "completed" }
        assertEquals(7, runBlocking { imports.getAll().first() }.single().importedSongs)
        assertEquals(2, runBlocking { PlaylistRepository.getPlaylistSongs(id) }!!.size)
    }

    @Test
    fun j11_aPlaylistThatDoesNotExistReadsAsNotFound() {
        val v = importSheetLookingUp("https://www.youtube.com/playlist?list=PLn0SuchPlayl1st000000000000000001")
        val status = v.findViewById<android.widget.TextView>(R.id.ytImportStatusText)
        waitFor("the not-found message") { status.text.toString() == app.getString(R.string.import_yt_playlist_not_found) }
    }

    @Test
    fun j7_moveToTrashKeepsTheSongWithItsPlaylistName() = runBlocking {
        val repo = MusicRepository(app)
        val id = repo.createPlaylist("Gym")
        repo.addSongToPlaylist(id, track(t1))
        repo.moveSongToTrash(id, t1.id)
        val trashed = repo.getAllTrash().single()
        assertEquals(t1.id, trashed.videoId)
        // The trash entry keeps the name of the playlist it came from, read after the song has
        // left that playlist.
        assertEquals("Gym", trashed.sourcePlaylistName)
        assertEquals(0, repo.getPlaylistSongCount(id))
        assertEquals(1, repo.getTrashCount())
        // Deleting from trash uses the trash entry's own id, not the video id.
        repo.deleteFromTrash(trashed.id)
        assertEquals(0, repo.getTrashCount())
    }

    @Test
    fun j8_downloadSavesTheStandInStream() {
        val service = startService()
        val mp = service.musicPlayer
        // A song sheet's track, in no queue: the sheet hands it on. Audio keeps the stream's audio track as an M4A.
        val outcome = AtomicReference<Pair<Boolean, String>>()
        // Format "audio" saves an M4A. The callback can come from another thread, hence the
        // AtomicReference.
        mp.downloadTrack(t2.id, { ok, name -> outcome.set(ok to name) }, "audio", track(t2))
        waitFor("download outcome", 30000) { outcome.get() != null }
        assertEquals(true to "Downloaded \"${t2.title}\" to this device", outcome.get())
        // The path is rebuilt with the same AppUtils helpers the app uses; more than 10000 bytes
        // rules out an empty or error body.
        val saved = File(AppUtils.getExtensionDir("m4a"), AppUtils.cleanTrackName(t2.artist, t2.title, "m4a"))
        assertTrue(saved.toString(), saved.exists() && saved.length() > 10000)
        assertTrue(File(AppUtils.getMetadataDir(app), "${t2.id}.json").exists())
        // Saved songs are listed under the service's DOWNLOADS node with media ids of the form
        // PLAY_DL:<video id>.
        assertTrue(children(service, "DOWNLOADS").any { it.mediaId == "PLAY_DL:${t2.id}" })
    }

    @Test
    fun j8_mp4DownloadIsRemuxedIntoTheVideoCollection() {
        val service = startService()
        val outcome = AtomicReference<Pair<Boolean, String>>()
        service.musicPlayer.downloadTrack(t3.id, { ok, name -> outcome.set(ok to name) }, "mp4", track(t3))
        waitFor("download outcome", 30000) { outcome.get() != null }
        assertTrue(outcome.get().toString(), outcome.get().first)
        val uri = AppUtils.findMediaUri(app, AppUtils.cleanTrackName(t3.artist, t3.title, "mp4"))
        // An mp4 is stored through MediaStore, so its uri must be in the external video collection
        // rather than a plain file.
        assertTrue(uri.toString(), uri.toString().startsWith("content://media/external/video/media/"))
        assertTrue(AppUtils.getUriSize(app, uri!!) > 10000)
        assertTrue(children(service, "DOWNLOADS").any { it.mediaId == "PLAY_DL:${t3.id}" })
    }

    @Test
    fun j8_aFailedDownloadReadsAsAFailure() {
        val service = startService()
        val outcome = AtomicReference<Pair<Boolean, String>>()
        service.musicPlayer.download(t1.id, { ok, msg -> outcome.set(ok to msg) }, "$base/media/missing.mp4", "audio", track(t1))
        waitFor("download outcome", 30000) { outcome.get() != null }
        assertEquals(false to "Download failed", outcome.get())
    }

    @Test
    fun j8_downloadModeSavesThePlayedSong() {
        // With playback mode set to download, playing a song alone must save it; no download call
        // is made.
        app.getSharedPreferences("fenbenor_prefs", android.content.Context.MODE_PRIVATE).edit()
            .putString("playback_mode", "download").putString("download_format", "audio").commit()
        val service = startService()
        session(service).onPlayFromMediaId(t1.id, queueExtras(listOf(t1), 0))
        waitFor("the played song saved", 30000) { children(service, "DOWNLOADS").any { it.mediaId == "PLAY_DL:${t1.id}" } }
    }

    @Test
    fun j12_recognitionIdentifiesAStandInSong() = runBlocking {
        // 16000 * 3 = 48000 samples, three seconds at 16 kHz, of a 440 Hz sine with amplitude
        // 8000, well inside the Short range.
        val pcm = ShortArray(16000 * 3) { i -> (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0)).toInt().toShort() }
        val match = SongRecognizer().identify(pcm)
        assertNotNull(match)
        assertTrue(match!!.title.isNotEmpty())
        assertTrue(match.artist.isNotEmpty())
    }

    @Test
    fun j12_recognizeFromThePlayerStoresTheMatchAndItsHeartLikesIt() {
        // The bound service lets PlayerActivity connect to the media session; playback must
        // already be running before the activity opens.
        val service = startBoundService()
        session(service).onPlayFromMediaId(t1.id, queueExtras(listOf(t1, t2, t3), 0))
        waitFor("playing") { service.musicPlayer.isPlaying.value }
        val activity = org.robolectric.Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        waitFor("connected to the session") { activity.mediaController != null }
        activity.findViewById<View>(R.id.playerRecognizeBtn).performClick()
        val prefs = app.getSharedPreferences("recognize_history", android.content.Context.MODE_PRIVATE)
        // The history is kept as one string under "items"; the test only checks that an entry with
        // a title was written, allowing 60 s.
        waitFor("history entry", 60000) { prefs.getString("items", null)?.contains("title") == true }
        // The recognize button adds the sheet to the activity's fragment manager, where it is
        // looked up by type.
        val sheet = activity.supportFragmentManager.fragments.first { it is RecognizeSheet }
        waitFor("result actions") { sheet.requireView().findViewById<View>(R.id.recognizeActionFav).isShown }
        sheet.requireView().findViewById<View>(R.id.recognizeActionFav).performClick()
        val liked = FenbeNorDatabase.getInstance(app).likedSongsDao()
        // The heart action must add exactly one liked song to Room.
        waitFor("recognized song liked", 30000) { runBlocking { liked.countLikedSongs() } == 1 }
    }
}
