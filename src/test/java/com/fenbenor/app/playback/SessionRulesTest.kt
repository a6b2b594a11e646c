/*
 * Pins the rules behind the session callback and the service's queue handling. These cover
 * previous and queue-item jumps, and how a queue bundle or a prefixed media id becomes a queue
 * (PLAY_LIKED:<id>, PLAY_PL:<playlist>:<id>, PLAY_PC:<channel>:<episode>). They also cover heart
 * ratings, autoplay and resume from saved preferences, and the browse tree. Tests seed Room
 * through liked() or the playlist DAO, and seed preferences through prefs(). Then they act through
 * session() or the service's own methods and poll with waitFor, because the main looper only
 * advances there.
 */
package com.fenbenor.app.playback

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.os.Bundle
import android.support.v4.media.RatingCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media3.common.Player
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.data.model.LikedSong
import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.service.FenbeNorService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The rules the session and the service's queue handling rest on. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SessionRulesTest : PlaybackTestBase() {

    /**
     * The preferences file that these tests seed before the service acts and read back afterwards.
     */
    private fun prefs() = app.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)

    private fun liked(vararg t: Track) = runBlocking {
        val dao = FenbeNorDatabase.getInstance(app).likedSongsDao()
        // addedAt follows argument order, so liked(t1, t2, t3) stores 0, 1 and 2.
        t.forEachIndexed { i, x -> dao.insert(LikedSong(x.id, x.title, x.artist, "", 6, addedAt = i.toLong())) }
    }

    // ── previous / queue item ──

    @Test
    fun previousAtTheFirstTrackWrapsToTheLast() {
        val service = startService()
        session(service).onPlayFromMediaId(t1.id, queueExtras(listOf(t1, t2, t3), 0))
        waitFor("first") { mediaUri(service) != null }
        // Previous at index 0 of three is expected to wrap to index 2, not stay at the first
        // track.
        session(service).onSkipToPrevious()
        waitFor("last") { mediaUri(service) == "$base/media/${t3.id}.mp4" }
        assertEquals(2, service.musicPlayer.queueIndex)
    }

    @Test
    fun previousPastThreeSecondsRestartsTheTrack() {
        val service = startService()
        val cb = session(service)
        cb.onPlayFromMediaId(t2.id, queueExtras(listOf(t1, t2, t3), 1))
        waitFor("ready") { service.musicPlayer.player.playbackState == Player.STATE_READY }
        cb.onPause()
        // Paused, then moved to 4000 ms, which is past three seconds; 50 ms of looper time applies
        // the seek.
        cb.onSeekTo(4000)
        settle(50)
        cb.onSkipToPrevious()
        settle(100)
        assertEquals(1, service.musicPlayer.queueIndex)
        assertEquals("$base/media/${t2.id}.mp4", mediaUri(service))
        // The same index and URI with a position under 1000 means t2 restarted instead of stepping
        // back to t1.
        assertTrue("position ${service.musicPlayer.player.currentPosition}", service.musicPlayer.player.currentPosition < 1000)
    }

    @Test
    fun anOutOfRangeQueueItemIsIgnored() {
        val service = startService()
        val cb = session(service)
        cb.onPlayFromMediaId(t1.id, queueExtras(listOf(t1, t2), 0))
        waitFor("first") { mediaUri(service) == "$base/media/${t1.id}.mp4" && service.musicPlayer.player.playbackState == Player.STATE_READY }
        cb.onPause()
        // 2 equals the queue size and -1 is below 0, so both fall outside the two-track queue.
        cb.onSkipToQueueItem(2)
        cb.onSkipToQueueItem(-1)
        // Checked at once: an accepted item moves the index and starts a load before returning.
        assertFalse(service.musicPlayer.isLoading.value)
        assertEquals(0, service.musicPlayer.queueIndex)
        assertEquals(listOf(t1.id, t2.id), service.musicPlayer.queue.value.map { it.videoId })
        assertEquals("$base/media/${t1.id}.mp4", mediaUri(service))
    }

    @Test
    fun theEndOfTheQueueLoadsTheNextBatch() {
        val service = startService()
        // Liked after startService: the next batch is expected to be read when the queue runs out,
        // not when the service starts.
        liked(t2, t3)
        session(service).onPlayFromMediaId(t1.id, queueExtras(listOf(t1), 0))
        waitFor("ready") { service.musicPlayer.player.playbackState == Player.STATE_READY }
        // 500 ms before the end of the only track.
        service.musicPlayer.player.seekTo(5500)
        // Compared as a set, since only the contents of the new batch are pinned, not their order.
        waitFor("next batch", 60000) { service.musicPlayer.queue.value.map { it.videoId }.toSet() == setOf(t2.id, t3.id) }
        waitFor("next batch plays") { mediaUri(service) != "$base/media/${t1.id}.mp4" }
    }

    // ── queue bundle and sourced ids ──

    @Test
    fun queueBundleWithMissingListsFillsBlanks() {
        val service = startService()
        val extras = Bundle().apply {
            putStringArrayList("queue_ids", arrayListOf(t1.id, t2.id))
            // Only one title for two ids and no artists or durations, so the second item has
            // nothing to take its fields from.
            putStringArrayList("queue_titles", arrayListOf(t1.title))
            // A single is_podcast flag is expected to mark every item in the queue.
            putBoolean("is_podcast", true)
        }
        session(service).onPlayFromMediaId(t1.id, extras)
        waitFor("queue") { service.musicPlayer.queue.value.size == 2 }
        val second = service.musicPlayer.queue.value[1]
        assertEquals("", second.title)
        assertEquals("", second.channelName)
        assertEquals(0L, second.duration)
        // The flag reaches both items, including the one built from blanks.
        assertTrue(service.musicPlayer.queue.value.all { it.isPodcast })
        assertEquals(0, service.musicPlayer.queueIndex)
    }

    @Test
    fun playLikedStartsTheLikedListAtThatSong() {
        val service = startService()
        liked(t1, t2, t3)
        // The prefixed id plays the whole liked list, with the index set on t2.
        session(service).onPlayFromMediaId("PLAY_LIKED:${t2.id}", null)
        waitFor("liked queue") { service.musicPlayer.queue.value.size == 3 }
        assertEquals(t2.id, service.musicPlayer.queue.value[service.musicPlayer.queueIndex].videoId)
        waitFor("media") { mediaUri(service) == "$base/media/${t2.id}.mp4" }
    }

    @Test
    fun playPlaylistReadsTheSongsFromRoom() {
        val service = startService()
        runBlocking {
            val dao = FenbeNorDatabase.getInstance(app).playlistDao()
            dao.insertPlaylist(Playlist(77, "Local", 1))
            // Positions 0 and 1 order t1 before t3, so the chosen t3 sits at index 1.
            dao.addSongsToPlaylist(listOf(PlaylistSong(1, 77, t1.id, t1.title, t1.artist, "", 6, 0), PlaylistSong(2, 77, t3.id, t3.title, t3.artist, "", 6, 1)))
        }
        // Playlist id 77, then the video to start on, separated by colons.
        session(service).onPlayFromMediaId("PLAY_PL:77:${t3.id}", null)
        waitFor("playlist queue") { service.musicPlayer.queue.value.map { it.videoId } == listOf(t1.id, t3.id) }
        assertEquals(1, service.musicPlayer.queueIndex)
    }

    @Test
    fun aVideoMissingFromTheSourceIsPrependedAsPlaceholder() {
        val service = startService()
        liked(t1, t2)
        // t3 is not a liked song, yet it must still play.
        session(service).onPlayFromMediaId("PLAY_LIKED:${t3.id}", null)
        waitFor("queue") { service.musicPlayer.queue.value.size == 3 }
        val q = service.musicPlayer.queue.value
        // It is put first with an empty title, since the liked list has no details for it.
        assertEquals(t3.id, q[0].videoId)
        assertEquals("", q[0].title)
        assertEquals(0, service.musicPlayer.queueIndex)
    }

    @Test
    fun playFromSearchQueuesTheTopStandInResult() {
        val service = startService()
        // The text is t2's title; the backend's first search result is expected to be queued.
        session(service).onPlayFromSearch("Paper Boats", null)
        waitFor("search queue") { service.musicPlayer.queue.value.isNotEmpty() }
        assertEquals(t2.id, service.musicPlayer.queue.value[0].videoId)
        waitFor("media") { mediaUri(service) == "$base/media/${t2.id}.mp4" }
    }

    @Test
    fun playPodcastEpisodeQueuesTheChannelEpisodes() {
        val service = startService()
        // Channel id, then the episode to start on.
        session(service).onPlayFromMediaId("PLAY_PC:UCq7Lm2Xw9Rt4Yp8Zk3Nv6Bs:pD2fW6sUz8v", null)
        waitFor("episode queue") { service.musicPlayer.queue.value.size == 3 }
        // The channel's three episodes, in this order, with the chosen one at index 1.
        assertEquals(listOf("pD1eV5rTy7u", "pD2fW6sUz8v", "pD3gX7tVa9w"), service.musicPlayer.queue.value.map { it.videoId })
        assertTrue(service.musicPlayer.queue.value.all { it.isPodcast })
        assertEquals(1, service.musicPlayer.queueIndex)
    }

    // ── like by rating ──

    @Test
    fun heartRatingLikesAndUnlikesTheTrack() {
        val service = startService()
        val cb = session(service)
        cb.onPlayFromMediaId(t1.id, queueExtras(listOf(t1), 0))
        waitFor("ready") { service.musicPlayer.player.playbackState == Player.STATE_READY }
        cb.onPause()
        val dao = FenbeNorDatabase.getInstance(app).likedSongsDao()
        // A heart rating of true is expected to act as a like: the Room row and the now-playing
        // flag both follow.
        cb.onSetRating(RatingCompat.newHeartRating(true))
        waitFor("liked row") { runBlocking { dao.isSongLiked(t1.id) } }
        assertTrue(service.musicPlayer.nowPlaying.value!!.isLiked)
        // A heart rating of false removes both again.
        cb.onSetRating(RatingCompat.newHeartRating(false))
        waitFor("liked row removed") { !runBlocking { dao.isSongLiked(t1.id) } }
        assertFalse(service.musicPlayer.nowPlaying.value!!.isLiked)
    }

    @Test
    fun aLikeThroughTheSessionReloadsABrowsersLikedSongsAndRecommendations() {
        val service = startBoundService()
        val cb = session(service)
        cb.onPlayFromMediaId(t1.id, queueExtras(listOf(t1), 0))
        waitFor("ready") { service.musicPlayer.player.playbackState == Player.STATE_READY }
        cb.onPause()
        // A car's browser, subscribed to both nodes: each load it receives is recorded.
        val loads = mutableListOf<Pair<String, List<String>>>()
        // Connects through the binding that startBoundService registered for the service's
        // component.
        val browser = MediaBrowserCompat(app, ComponentName(app, FenbeNorService::class.java), MediaBrowserCompat.ConnectionCallback(), null)
        browser.connect()
        waitFor("browser connected") { browser.isConnected }
        val sub = object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                // Keeps only the part after the last colon of each media id, which is the video
                // id.
                loads.add(parentId to children.map { it.mediaId!!.substringAfterLast(':') })
            }
        }
        browser.subscribe("LIKED_SONGS", sub)
        browser.subscribe("RECOMMENDATIONS", sub)
        // Exactly one initial load of each node before the rating, so any later load counts as a
        // reload.
        waitFor("first loads") { loads.count { it.first == "LIKED_SONGS" } == 1 && loads.count { it.first == "RECOMMENDATIONS" } == 1 }
        cb.onSetRating(RatingCompat.newHeartRating(true))
        // The reload after the like must list t1, the only liked song.
        waitFor("liked songs reloaded with the track") { loads.last { it.first == "LIKED_SONGS" }.second == listOf(t1.id) }
        // A second RECOMMENDATIONS load shows that liking also refreshes that node.
        waitFor("recommendations reloaded") { loads.count { it.first == "RECOMMENDATIONS" } == 2 }
        cb.onCustomAction(FenbeNorService.ACTION_UNLIKE, null)
        // A third LIKED_SONGS load, now empty, follows the unlike.
        waitFor("liked songs reloaded without it") { loads.count { it.first == "LIKED_SONGS" } == 3 && loads.last { it.first == "LIKED_SONGS" }.second.isEmpty() }
        browser.disconnect()
    }

    @Test
    fun playingALikedSongMarksItLikedAndCountsOnePlay() {
        // Liked before the service starts, so its play is counted against an existing row.
        liked(t2)
        val service = startService()
        session(service).onPlayFromMediaId(t2.id, queueExtras(listOf(t2), 0))
        waitFor("liked flag") { service.musicPlayer.nowPlaying.value?.isLiked == true }
        waitFor("stream loaded") { service.musicPlayer.nowPlaying.value?.streamUrl?.isNotEmpty() == true }
        // Extra looper time after the stream loads, so a second count would have had time to land.
        settle(500)
        // playCount must be exactly 1 for one play.
        assertEquals(1, runBlocking { FenbeNorDatabase.getInstance(app).likedSongsDao().getMostPlayed(1) }.single().playCount)
    }

    // ── play / prepare / autoplay / resume ──

    @Test
    fun playWithNothingLoadedResumesTheLastPlayedTrack() {
        // Only the auto_resume keys are set; the player starts with nothing loaded.
        prefs().edit().putString("auto_resume_video_id", t3.id).putString("auto_resume_title", t3.title).commit()
        val service = startService()
        // A bare play with an empty player is expected to queue the saved track alone, with its
        // saved title.
        session(service).onPlay()
        waitFor("resumed") { mediaUri(service) == "$base/media/${t3.id}.mp4" }
        assertEquals(listOf(t3.id), service.musicPlayer.queue.value.map { it.videoId })
        assertEquals(t3.title, service.musicPlayer.nowPlaying.value!!.title)
    }

    @Test
    fun pendingSkipAutoplayIsConsumedOnce() {
        val service = startService()
        // Set after startService, so only the handleAutoplay call below can consume the flag.
        FenbeNorService.skipAutoplay = true
        service.handleAutoplay()
        settle(500)
        assertFalse(FenbeNorService.skipAutoplay)
        // Consuming the flag resets it and queues nothing.
        assertTrue(service.musicPlayer.queue.value.isEmpty())
    }

    @Test
    fun autoplayOffLeavesThePlayerIdle() {
        // With autoplay off, the root request that would start it must leave the queue empty after
        // 1 s.
        prefs().edit().putBoolean(FenbeNorService.PREF_AUTOPLAY, false).commit()
        val service = startService()
        service.onGetRoot(app.packageName, 0, null)
        settle(1000)
        assertTrue(service.musicPlayer.queue.value.isEmpty())
    }

    @Test
    fun autoplayPrefersLikedSongs() {
        val service = startService()
        // Three liked songs; the queue is compared as a set, since the order is not pinned here.
        liked(t1, t2, t3)
        service.handleAutoplay()
        waitFor("liked queue") { service.musicPlayer.queue.value.size == 3 }
        assertEquals(setOf(t1.id, t2.id, t3.id), service.musicPlayer.queue.value.map { it.videoId }.toSet())
    }

    @Test
    fun savedPositionIsResumedOnceOnAutoplay() {
        // A saved id, a 3000 ms position and a title, with position saving switched on.
        prefs().edit().putBoolean(FenbeNorService.PREF_REMEMBER_POSITION, true)
            .putString("last_video_id", t2.id).putLong("last_position_ms", 3000).putString("last_title", t2.title).commit()
        val service = startService()
        // The positions at which the track becomes ready: the resume's seek readies it again at 3000.
        val readyAt = mutableListOf<Long>()
        service.musicPlayer.player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) readyAt.add(service.musicPlayer.player.currentPosition)
            }
        })
        service.handleAutoplay()
        waitFor("resumed track") { mediaUri(service) == "$base/media/${t2.id}.mp4" && service.musicPlayer.player.playbackState == Player.STATE_READY }
        // 3000 to 3500 leaves room for playback to move on before the listener reads the position.
        waitFor("ready at the saved position") { readyAt.any { it in 3000..3500 } }
        // The saved id is removed after use, so a later autoplay does not seek again; the title is
        // kept.
        assertFalse(prefs().contains("last_video_id"))
        assertEquals(t2.title, prefs().getString("last_title", null))
    }

    // ── browse ──

    @Test
    fun recentHintGivesTheRecentRootOnlyWithAResumeEntry() {
        val service = startService()
        // EXTRA_RECENT is the hint a client sends when it asks for recently played media.
        val hints = Bundle().apply { putBoolean(MediaBrowserServiceCompat.BrowserRoot.EXTRA_RECENT, true) }
        // With no resume entry, the normal ROOT is returned.
        assertEquals("ROOT", service.onGetRoot("other.app", 0, hints)!!.rootId)
        prefs().edit().putString("auto_resume_video_id", t1.id).commit()
        // Once auto_resume_video_id exists, the same hint returns RECENT_ROOT.
        assertEquals("RECENT_ROOT", service.onGetRoot("other.app", 0, hints)!!.rootId)
    }

    @Test
    fun likedSongsAndArtistNodesComeFromRoom() {
        val service = startService()
        liked(t1, t2)
        // Only the part after the last colon is compared, so prefixes in the media ids do not
        // matter.
        assertEquals(setOf(t1.id, t2.id), children(service, "LIKED_SONGS").map { it.mediaId!!.substringAfterLast(':') }.toSet())
        val artists = children(service, "BY_ARTIST")
        // Two liked songs by two different artists give two artist nodes.
        assertEquals(2, artists.size)
        // Opens the node whose title is t1's artist; it must list only t1.
        val songs = children(service, artists.first { it.description.title.toString() == t1.artist }.mediaId!!)
        assertEquals(listOf(t1.id), songs.map { it.mediaId!!.substringAfterLast(':') })
    }
}
