/*
 * Drives the media service through each entry point Android and its clients use. These are
 * onGetRoot and onLoadChildren for browsers, the session callback taken by session(), media-button
 * intents to onStartCommand, and the player screen bound through startBoundService. Each test
 * starts a service, makes one or a few calls, then polls with waitFor until the change shows up.
 * It may show in the player, the now-playing state, Room, the foreground notification or the
 * backend at base. The main looper is paused and only advances inside waitFor and settle. Tests
 * that share a j-number cover one job.
 */
package com.fenbenor.app.playback

import androidx.media3.common.Player
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.data.model.PodcastChannel
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import android.app.Notification
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.FullscreenMediaActivity
import com.fenbenor.app.ui.PlayerActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.LyricsEvent
import unnamed.MusicSyncController
import unnamed.lastRecommendationTime

/** One test per playback job that starts at the media service or its session. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ServiceJobsTest : PlaybackTestBase() {

    @Test
    fun j1_appConnectingStartsAutoplayFromTheStandIn() {
        // The default music tags find nothing in the stand-in's catalog; two liked songs give
        // autoplay its first source.
        runBlocking {
            // Inserted before startService, so the liked rows already exist when autoplay looks
            // for a source.
            val dao = FenbeNorDatabase.getInstance(app).likedSongsDao()
            // addedAt follows list position, so t1 gets 0 and t2 gets 1.
            listOf(t1, t2).forEachIndexed { i, x -> dao.insert(LikedSong(x.id, x.title, x.artist, "", 6, addedAt = i.toLong())) }
        }
        val service = startService()
        // No play call is made: the test expects this root request from the app's own package to
        // lead to a queue on the player.
        val root = service.onGetRoot(app.packageName, 0, null)
        assertEquals("ROOT", root!!.rootId)
        waitFor("autoplay queue on the player") { mediaUri(service) != null }
        assertTrue(service.musicPlayer.queue.value.isNotEmpty())
        // The autoplay item must stream from the backend's /media/ path.
        assertTrue(mediaUri(service)!!.startsWith("$base/media/"))
        waitFor("isPlaying") { service.musicPlayer.isPlaying.value }
    }

    @Test
    fun j1_taskRemovedSavesThePositionAndGoesOffline() {
        // Position saving is switched on before the service starts.
        app.getSharedPreferences("fenbenor_prefs", android.content.Context.MODE_PRIVATE).edit()
            .putBoolean(FenbeNorService.PREF_REMEMBER_POSITION, true).commit()
        val service = startService()
        val cb = session(service)
        // A one-track queue at index 0, so t3 is what the saved position must refer to.
        cb.onPlayFromMediaId(t3.id, queueExtras(listOf(t3), 0))
        waitFor("ready") { service.musicPlayer.player.playbackState == Player.STATE_READY }
        // Paused before the seek, so the position stays at 2000 ms until the task is removed.
        cb.onPause()
        cb.onSeekTo(2000)
        // invite_id from the sync endpoint identifies this device's user, so its friend profile
        // can be polled for is_online.
        val me = runBlocking { ApiClient.get("/api/user/sync") }!!["invite_id"].asInt
        fun online() = runBlocking { ApiClient.get("/api/user/friend-profile/$me") }!!["is_online"].asBoolean
        waitFor("online on the stand-in") { online() }
        // Lets the pings of the track start (one per now-playing change) land first.
        settle(1000)
        // A null intent, as when the task is swiped away; the saved id, the 2000 ms position and
        // going offline must all have happened by the time this returns.
        service.onTaskRemoved(null)
        val prefs = app.getSharedPreferences("fenbenor_prefs", android.content.Context.MODE_PRIVATE)
        assertEquals(t3.id, prefs.getString("last_video_id", null))
        assertEquals(2000L, prefs.getLong("last_position_ms", 0))
        assertFalse(online())
    }

    @Test
    fun j2_playFromMediaIdWithQueueBundlePlaysThatQueue() {
        val service = startService()
        // Index 1 in the bundle matches the media id t2, so the queue keeps all three tracks and
        // starts at the second.
        session(service).onPlayFromMediaId(t2.id, queueExtras(listOf(t1, t2, t3), 1))
        waitFor("media item") { mediaUri(service) != null }
        assertEquals(listOf(t1.id, t2.id, t3.id), service.musicPlayer.queue.value.map { it.videoId })
        assertEquals(1, service.musicPlayer.queueIndex)
        assertEquals("$base/media/${t2.id}.mp4", mediaUri(service))
        assertEquals(t2.title, service.musicPlayer.nowPlaying.value!!.title)
        // Waits for both READY and isPlaying, because a loaded item alone does not mean playback
        // started.
        waitFor("playing") { service.musicPlayer.player.playbackState == Player.STATE_READY && service.musicPlayer.isPlaying.value }
    }

    @Test
    fun j2_streamOnlyTrackSetsNowPlaying() {
        val service = startService()
        // No extras, so the service has to fetch the track's own details before streamUrl fills.
        session(service).onPlayFromMediaId(t3.id, null)
        waitFor("now playing") { service.musicPlayer.nowPlaying.value?.streamUrl?.isNotEmpty() == true }
        val np = service.musicPlayer.nowPlaying.value!!
        assertEquals(t3.id, np.videoId)
        // A bare id (a fenbenor://play/ link) shows the track's own title and artist.
        assertEquals(t3.title to t3.artist, np.title to np.artist)
        assertEquals("$base/media/${t3.id}.mp4", np.streamUrl)
        assertEquals("$base/media/${t3.id}.mp4", mediaUri(service))
    }

    @Test
    fun j2_aTrackThatFailsToLoadShowsItsError() {
        val service = startService()
        val gone = Track("zz0000000zz", "Gone", "Nobody")
        // This id is not in the backend catalog, so its load fails.
        session(service).onPlayFromMediaId(gone.id, queueExtras(listOf(gone), 0))
        // A controller on the session token reads the playback state as clients see it, not the
        // player's own state.
        val controller = android.support.v4.media.session.MediaControllerCompat(app, service.sessionToken!!)
        // 30 s are allowed for the failed load to surface as STATE_ERROR.
        waitFor("error state", 30000) { controller.playbackState?.state == android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR }
        assertNotNull(controller.playbackState.errorMessage)
    }

    @Test
    fun j3_transportControlsMoveThroughTheQueue() {
        val service = startService()
        val cb = session(service)
        val mp = service.musicPlayer
        cb.onPlayFromMediaId(t1.id, queueExtras(listOf(t1, t2, t3), 0))
        waitFor("first track ready") { mp.player.playbackState == Player.STATE_READY }

        cb.onSkipToNext()
        waitFor("next") { mediaUri(service) == "$base/media/${t2.id}.mp4" }
        // One skip moves the index by exactly one.
        assertEquals(1, mp.queueIndex)

        // Under Robolectric the clock runs fast; the user scrubs back to 1 s so "previous" steps back.
        cb.onPause()
        cb.onSeekTo(1000)
        // At 1 s, previous goes to the track before; SessionRulesTest expects a restart instead
        // once past three seconds.
        cb.onSkipToPrevious()
        waitFor("previous") { mediaUri(service) == "$base/media/${t1.id}.mp4" }
        assertEquals(0, mp.queueIndex)

        // Index 2 is the last valid slot of the three-track queue.
        cb.onSkipToQueueItem(2)
        waitFor("queue item 2") { mediaUri(service) == "$base/media/${t3.id}.mp4" && mp.player.playbackState == Player.STATE_READY }
        assertEquals(2, mp.queueIndex)

        // Under Robolectric a track plays out faster than real time, so the player is paused
        // before the seek; otherwise the last 2 s end the queue before the pause arrives.
        cb.onPause()
        waitFor("isPlaying false after pause") { !mp.isPlaying.value }

        cb.onSeekTo(4000)
        settle(50)
        // 50 ms of looper time only lets the seek apply; the paused player must not have moved
        // back before 4000.
        assertTrue("position ${mp.player.currentPosition}", mp.player.currentPosition >= 4000)

        cb.onPlay()
        waitFor("isPlaying after play") { mp.isPlaying.value }

        // After stop, playWhenReady must be false and isPlaying must turn false.
        cb.onStop()
        settle(50)
        assertFalse(mp.player.playWhenReady)
        waitFor("isPlaying false after stop") { !mp.isPlaying.value }
    }

    @Test
    fun j4_trackEndAdvancesTheQueueOnce() {
        val service = startService()
        val mp = service.musicPlayer
        session(service).onPlayFromMediaId(t1.id, queueExtras(listOf(t1, t2, t3), 0))
        waitFor("first track ready") { mp.player.playbackState == Player.STATE_READY }
        // Half a second before the 6 s end, so the track finishes quickly.
        mp.player.seekTo(5500)
        // Checked as soon as the next item loads: the second track also plays out quickly here.
        waitFor("advanced to the second track", 60000) { mp.queueIndex >= 1 && mediaUri(service) != "$base/media/${t1.id}.mp4" }
        // Exactly 1: a single end of track must not advance the queue twice.
        assertEquals(1, mp.queueIndex)
        assertEquals("$base/media/${t2.id}.mp4", mediaUri(service))
    }

    @Test
    fun j4_aSongPlayedWhileAnotherPlaysHeadsItsRelatedQueue() {
        val service = startService()
        session(service).onPlayFromMediaId(t1.id, queueExtras(listOf(t1), 0))
        waitFor("first track playing") { service.musicPlayer.isPlaying.value }
        // A bare id played as playFallback plays it, with the related list in before the track's own
        // info and streams.
        service.musicPlayer.playVideo(t2.id)
        // The related fill runs on the IO pool like the app's own, and the sleep gives that real
        // thread time.
        CoroutineScope(Dispatchers.IO).launch { service.fillRelatedIfNeeded(t2.id) }
        Thread.sleep(1500)
        waitFor("related queue") { service.musicPlayer.queue.value.size > 1 }
        // The played id must head the filled queue rather than be buried in the related list.
        assertEquals(t2.id, service.musicPlayer.queue.value[0].videoId)
    }

    @Test
    fun j4_anUpNextRowOfThePlayerScreenSkipsToIt() {
        val service = startBoundService()
        session(service).onPlayFromMediaId(t1.id, queueExtras(listOf(t1, t2, t3), 0))
        // The activity is set up after the queue exists, so its up-next list binds from the
        // session.
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        val rows = activity.upNextAdapter
        // Three rows, one per queue entry, including the current track.
        waitFor("up next rows") { rows.itemCount == 3 }
        // The third row as the list binds it (the test's screen leaves the list no height).
        val third = rows.createViewHolder(activity.findViewById(R.id.upNextRecyclerView), rows.getItemViewType(2))
        rows.bindViewHolder(third, 2)
        third.itemView.performClick()
        waitFor("third track") { mediaUri(service) == "$base/media/${t3.id}.mp4" }
        // The click must move the service's queue index, not only the row shown.
        assertEquals(2, service.musicPlayer.queueIndex)
    }

    @Test
    fun j5_likeAndUnlikeWriteLikedSongsAndTheCloudLibrary() {
        val service = startService()
        val cb = session(service)
        cb.onPlayFromMediaId(t1.id, queueExtras(listOf(t1, t2), 0))
        waitFor("now playing") { service.musicPlayer.nowPlaying.value?.videoId == t1.id }
        // The DAO is taken after playback starts; the like below must write to this same database.
        val dao = FenbeNorDatabase.getInstance(app).likedSongsDao()

        // Null extras: the like applies to the now-playing track, t1.
        cb.onCustomAction(FenbeNorService.ACTION_LIKE, null)
        waitFor("liked row") { runBlocking { dao.isSongLiked(t1.id) } }
        waitFor("now playing marked liked") { service.musicPlayer.nowPlaying.value?.isLiked == true }
        // The backend library is fetched as JSON and searched as text for the id.
        waitFor("cloud library has it") { runBlocking { ApiClient.get("/api/library?type=liked") }.toString().contains(t1.id) }

        cb.onCustomAction(FenbeNorService.ACTION_UNLIKE, null)
        waitFor("liked row removed") { !runBlocking { dao.isSongLiked(t1.id) } }
        // Unliking must also remove the track from the backend's library, checked the same way.
        waitFor("cloud library dropped it") { !runBlocking { ApiClient.get("/api/library?type=liked") }.toString().contains(t1.id) }
    }

    @Test
    fun j9_podcastsNodeListsSubscribedChannels() {
        val service = startService()
        val ch = PodcastChannel("UCq7Lm2Xw9Rt4Yp8Zk3Nv6Bs", "Late Night Frequencies", "")
        // subscribe reports success as a boolean, asserted before the podcasts node is read.
        assertTrue(runBlocking { service.podcastRepository.subscribe(ch, null, null, null) })
        val items = children(service, "PODCASTS")
        // The message prints the media ids received, so a failure shows what the node listed.
        assertTrue(items.map { it.mediaId }.toString(), items.any { it.mediaId!!.contains(ch.channelId) })
        // The channel's own media id is a browsable node whose children are its episodes.
        val episodes = children(service, items.first { it.mediaId!!.contains(ch.channelId) }.mediaId!!)
        assertTrue(episodes.isNotEmpty())
        // Every episode must be playable and carry the PLAY_PC: prefix, which the session parses
        // on play.
        assertTrue(episodes.all { it.isPlayable && it.mediaId!!.startsWith("PLAY_PC:") })
        // Its length (2710 s) as the episode's subtitle shows it.
        assertEquals("3 days ago · 45:10", episodes.first { it.mediaId!!.endsWith(":pD1eV5rTy7u") }.description.subtitle.toString())
    }

    @Test
    fun j10_recommendationsNodeOffersPlayableTracks() {
        val service = startService()
        // 60 s are allowed, since building recommendations waits on the backend.
        val items = children(service, "RECOMMENDATIONS", 60000)
        assertTrue(items.isNotEmpty())
        // Each item is playable with a PLAY_RECO:<id> media id.
        assertTrue(items.all { it.isPlayable && it.mediaId!!.startsWith("PLAY_RECO:") })
        // A played item queues the list as it is offered, so the next song is the next item, also
        // once the engine's own five-minute cache has expired.
        service.recommendationEngine.lastRecommendationTime -= 6 * 60_000L
        // Null extras: the queue is expected to come from the list just offered, not from a new
        // fetch.
        session(service).onPlayFromMediaId(items[0].mediaId, null)
        val ids = items.map { it.mediaId!!.removePrefix("PLAY_RECO:") }
        waitFor("the offered list queued") { service.musicPlayer.queue.value.isNotEmpty() }
        // The same ids in the same order as the node offered them.
        assertEquals(ids, service.musicPlayer.queue.value.map { it.videoId })
    }

    @Test
    fun j13_aLongMixReportsTheSongOfItsTracklist() {
        val service = startService()
        // A one-hour mix whose description carries a tracklist (00:00 Winter Orchard, ...).
        val mix = Track("iK5rD7fGh9s", "Glass Mountains", "Juniper Lane")
        // Replaces the 6 that queueExtras gives with 3_600_000, so the track counts as a one-hour
        // mix.
        val extras = queueExtras(listOf(mix), 0).apply { putLongArray("queue_durations", longArrayOf(3_600_000L)) }
        session(service).onPlayFromMediaId(mix.id, extras)
        waitFor("song inside the mix", 30000) {
            (MusicSyncController.value.value as? LyricsEvent.Song)?.info?.let { it.videoId == mix.id && it.title == "Winter Orchard" } == true
        }
    }

    @Test
    fun j14_lyricsOfTheTrackLoadAndGoWithIt() {
        val service = startService()
        session(service).onPlayFromMediaId(t1.id, queueExtras(listOf(t1, t3), 0))
        // The session's Lyrics action reads them from the now-playing state.
        waitFor("lyrics") { !service.currentParsedLyrics.isNullOrEmpty() && service.musicPlayer.nowPlaying.value?.lyrics != null }
        session(service).onSkipToNext()
        // The stand-in has no lyrics for the next song.
        waitFor("no lyrics left") {
            // Moving to t3 clears the parsed lyrics to null and the last shown line to an empty
            // string.
            service.musicPlayer.nowPlaying.value?.videoId == t3.id && service.currentParsedLyrics == null && service.lastLyricLine == ""
        }
    }

    @Test
    fun j16_browseRootHasEightNodes() {
        val service = startService()
        val items = children(service, "ROOT")
        // Exactly eight top-level nodes, all browsable, with LIKED_SONGS among them.
        assertEquals(8, items.size)
        assertTrue(items.all { it.isBrowsable })
        assertNotNull(items.firstOrNull { it.mediaId == "LIKED_SONGS" })
    }

    @Test
    fun j15_playerScreenShowsTheSourceBadgeAndOpensFullscreen() {
        val service = startBoundService()
        session(service).onPlayFromMediaId(t2.id, queueExtras(listOf(t1, t2), 1))
        // The stream is chosen before the screen opens, so the badge has a label to show.
        waitFor("stream chosen") { service.musicPlayer.sourceLabel.value != null }
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        waitFor("connected to the session") { activity.mediaController != null }
        val badge = activity.findViewById<TextView>(R.id.playerFormatBadge)
        // The badge must show the same text that the player's getSourceLabel returns.
        waitFor("format badge") { badge.text.isNotEmpty() && badge.text.toString() == service.musicPlayer.getSourceLabel() }
        activity.findViewById<View>(R.id.playerFullscreenBtn).performClick()
        // The click must start FullscreenMediaActivity, read from the shadow's record of started
        // intents.
        assertEquals(FullscreenMediaActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun j15_playerScreenQualityButtonFollowsTheStreamsQualities() {
        val service = startBoundService()
        session(service).onPlayFromMediaId(t2.id, queueExtras(listOf(t2), 0))
        waitFor("stream chosen") { service.musicPlayer.sourceLabel.value != null }
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        val button = activity.findViewById<TextView>(R.id.playerQualityBtn)
        // The stand-in's stream has one quality (its muxed 360p): nothing to pick, so no button, labelled with it.
        waitFor("quality button") { button.visibility == View.GONE && button.text.toString() == "360p" }
    }

    @Test
    fun j17_notificationFollowsTheTrackAndAMediaButtonSkips() {
        val service = startService()
        session(service).onPlayFromMediaId(t1.id, queueExtras(listOf(t1, t2), 0))
        // Reads EXTRA_TITLE of the last notification the service put in the foreground.
        fun title() = shadowOf(service).lastForegroundNotification?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        waitFor("notification of the first track") { title() == t1.title }
        // A down event for KEYCODE_MEDIA_NEXT in an ACTION_MEDIA_BUTTON intent, the shape Android
        // delivers for a media button.
        val press = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT))
        // Start id 1, as for the service's first start command.
        service.onStartCommand(press, 0, 1)
        waitFor("media button next") { mediaUri(service) == "$base/media/${t2.id}.mp4" }
        waitFor("notification of the second track") { title() == t2.title }
    }

    @Test
    fun j17_aNewTrackDropsTheLastOnesArtBeforeItsOwnLoads() {
        val service = startService()
        session(service).onPlayFromMediaId(t1.id, queueExtras(listOf(t1, t2), 0))
        waitFor("the first track's art") { service.currentAlbumArt != null }
        // The player reports the next track; its art has not loaded yet.
        service.musicPlayer.onNowPlayingChanged!!(service.musicPlayer.nowPlaying.value!!.copy(videoId = t2.id, title = t2.title))
        // Checked with no wait: the old art must be dropped inside the callback itself, before any
        // load for t2.
        assertEquals(null, service.currentAlbumArt)
    }

    @Test
    fun j18_nowPlayingIsReportedToTheStandIn() {
        val service = startService()
        session(service).onPlayFromMediaId(t3.id, queueExtras(listOf(t3), 0))
        val me = runBlocking { ApiClient.get("/api/user/sync") }!!["invite_id"].asInt
        waitFor("now playing on the stand-in") {
            // now_playing may be missing or not an object while the report is on its way, so both
            // cases are polled over.
            val np = runBlocking { ApiClient.get("/api/user/friend-profile/$me") }?.get("now_playing")
            np != null && np.isJsonObject && np.asJsonObject["video_id"].asString == t3.id
        }
    }
}
