/*
 * Exercises the launcher's home channel and Watch Next row through a provider from
 * TvSupport.registerTvProvider, whose tables map holds rows by table name. The tests cover the
 * INITIALIZE_PROGRAMS broadcast, repeated refreshFromUserContent calls, liked songs reaching the
 * channel once TvMainActivity starts, the single Watch Next row following playback, and unique
 * WorkManager work. Tests that read rows register the provider before anything writes to it,
 * because every check reads only its tables.
 */
package com.fenbenor.app.tv

import android.content.Intent
import android.media.tv.TvContract
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.fenbenor.app.tv.TvSupport.app
import com.fenbenor.app.ui.tv.home.FenbeNorChannelManager
import com.fenbenor.app.ui.tv.home.HomeChannelScheduler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The launcher's home-screen channel and Watch Next row, written through android.media.tv.TvContract. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television", shadows = [RelayTransportControls::class])
class TvHomeScreenTest : TvTest() {

    @Test
    fun installBroadcastPublishesChannelWithSeedPrograms() {
        val provider = TvSupport.registerTvProvider()
        app.sendBroadcast(Intent("android.media.tv.action.INITIALIZE_PROGRAMS").setPackage(app.packageName))
        // The test polls rather than asserting at once, and a table that does not exist yet counts
        // as zero rows.
        assertTrue(TvSupport.waitUntil { (provider.tables["preview_program"]?.size ?: 0) > 0 })
        // single() fails if the broadcast created no channel row or more than one.
        val channel = provider.tables["channel"]!!.values.single()
        assertEquals("fenbenor://home", channel.getAsString(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI))
        // The id the channel manager reports must equal the provider row's _id.
        assertEquals(channel.getAsLong("_id"), FenbeNorChannelManager.getChannelId(app))
        assertTrue(provider.tables["preview_program"]!!.values.all {
            it.getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI).startsWith("fenbenor://play/")
        })
    }

    @Test
    fun refreshReplacesProgramsOfTheSameChannel() {
        val provider = TvSupport.registerTvProvider()
        // Each refresh runs to completion inside runBlocking. The second must leave one channel
        // and the same number of preview programs, so programs replace the earlier ones rather
        // than piling up.
        runBlocking { FenbeNorChannelManager.refreshFromUserContent(app) }
        val first = provider.tables["preview_program"]!!.size
        runBlocking { FenbeNorChannelManager.refreshFromUserContent(app) }
        assertEquals(1, provider.tables["channel"]!!.size)
        assertEquals(first, provider.tables["preview_program"]!!.size)
    }

    @Test
    fun theAccountsLikedSongsFillTheChannelOnceTheMainScreenOpens() {
        val provider = TvSupport.registerTvProvider()
        TvSupport.pairedTv()
        // catalog[1] is an (id, title) pair. Its title is posted as this device's liked song
        // before the main screen is built, and the wait looks for that title among the preview
        // programs.
        val (id, title) = TvSupport.catalog[1]
        TvSupport.postAs(com.fenbenor.app.network.ApiClient.getDeviceHash(), "/api/library?type=liked",
            "{\"video_id\":\"$id\",\"title\":\"$title\",\"artist\":\"The Quiet Harbour\"}")
        org.robolectric.Robolectric.buildActivity(com.fenbenor.app.ui.tv.TvMainActivity::class.java).setup()
        assertTrue(TvSupport.waitUntil {
            provider.tables["preview_program"]?.values?.any { it.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE) == title } == true
        })
    }

    @Test
    fun playingKeepsOneWatchNextEntryForTheCurrentVideo() {
        val provider = TvSupport.registerTvProvider()
        TvSupport.playCatalogPlaylist()
        val player = com.fenbenor.app.service.FenbeNorService.instance!!.musicPlayer
        // singleOrNull gives null when there are zero or several Watch Next rows, so the waits
        // below also fail while duplicates exist.
        fun rowUri() = provider.tables["watch_next_program"]?.values?.singleOrNull()?.getAsString(TvContract.WatchNextPrograms.COLUMN_INTENT_URI)
        fun playingUri() = "fenbenor://play/" + player.nowPlaying.value?.videoId
        // The first wait matches the row to whatever is playing. The second needs the player to
        // have moved past catalog[0] and the row to follow.
        assertTrue(TvSupport.waitUntil { rowUri() == playingUri() })
        // Once the queue moves on, the one entry follows the new video.
        assertTrue(TvSupport.waitUntil { player.nowPlaying.value?.videoId != TvSupport.catalog[0].first && rowUri() == playingUri() })
        // The main screen's first start, with its refreshes running together, made one home channel.
        assertEquals(1, provider.tables["channel"]?.size)
    }

    @Test
    fun schedulerEnqueuesUniqueWork() {
        // Calling periodicUpdate twice must still leave one entry under the periodic unique name,
        // while singleUpdate adds one entry under its own name.
        HomeChannelScheduler.INSTANCE.periodicUpdate(app)
        HomeChannelScheduler.INSTANCE.periodicUpdate(app)
        HomeChannelScheduler.INSTANCE.singleUpdate(app)
        val wm = WorkManager.getInstance(app)
        val periodic = wm.getWorkInfosForUniqueWork("FenbeNorHomeChannelPeriodic").get()
        assertEquals(1, periodic.size)
        assertEquals(WorkInfo.State.ENQUEUED, periodic.single().state)
        // get() blocks on the ListenableFuture, so the counts are read after WorkManager has
        // recorded the requests.
        assertEquals(1, wm.getWorkInfosForUniqueWork("FenbeNorHomeChannelSingle").get().size)
    }
}
