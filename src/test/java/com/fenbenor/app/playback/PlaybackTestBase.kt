package com.fenbenor.app.playback

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.ResultProbe
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.host.AppHost
import com.fenbenor.app.host.HostMedia
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.StartPathSupport
import org.junit.After
import org.junit.Before
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ServiceController
import unnamed.FenbeNorSessionCallback
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared driving for the playback tests: the service as Android starts it, the session callback the
 * media session calls, and a clock that lets the main looper, ExoPlayer's thread and the IO pool run.
 * The backend stand-in must listen on 127.0.0.1:8080 (BuildConfig.CORE_URL).
 */
@Config(shadows = [HostMedia.Extractor::class, HostMedia.Muxer::class, AppHost.HostAudioTrack::class])
abstract class PlaybackTestBase {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val base = com.fenbenor.app.BuildConfig.CORE_URL.removeSuffix("/")
    private var controller: ServiceController<FenbeNorService>? = null

    // Catalog tracks of the stand-in (6 s tones in MP4 at /media/<id>.mp4).
    val t1 = Track("aQ3vT9kLm2x", "Northern Lights Drive", "Mira Vale")
    val t2 = Track("bR7wK2pZn4c", "Paper Boats", "The Quiet Harbour")
    val t3 = Track("cX1yH8sDq5v", "Concrete Garden", "Lio Marten")

    data class Track(val id: String, val title: String, val artist: String)

    fun startService(): FenbeNorService {
        val c = Robolectric.buildService(FenbeNorService::class.java)
        controller = c
        val service = c.create().get()
        settle(200)
        return service
    }

    /** The service, bound for the screens that connect to it (the player screen's media browser). */
    fun startBoundService(): FenbeNorService {
        val service = startService()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FenbeNorService::class.java), service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        return service
    }

    /** The callback object the service registered on its MediaSessionCompat. */
    fun session(service: FenbeNorService): FenbeNorSessionCallback {
        val f = FenbeNorService::class.java.getDeclaredField("mediaSessionCallback")
        f.isAccessible = true
        return f.get(service) as FenbeNorSessionCallback
    }

    fun queueExtras(tracks: List<Track>, index: Int) = Bundle().apply {
        putStringArrayList("queue_ids", ArrayList(tracks.map { it.id }))
        putStringArrayList("queue_titles", ArrayList(tracks.map { it.title }))
        putStringArrayList("queue_artists", ArrayList(tracks.map { it.artist }))
        putStringArrayList("queue_thumbs", ArrayList(tracks.map { "$base/thumb/${it.id}.png" }))
        putLongArray("queue_durations", LongArray(tracks.size) { 6L })
        putInt("queue_index", index)
    }

    fun mediaUri(service: FenbeNorService): String? =
        service.musicPlayer.player.currentMediaItem?.localConfiguration?.uri?.toString()

    /** What the service's browser side sends for a node, as a media browser client receives it. */
    fun children(service: FenbeNorService, parentId: String, timeoutMs: Long = 20000): List<MediaBrowserCompat.MediaItem> {
        val sink = AtomicReference<List<MediaBrowserCompat.MediaItem>>()
        service.onLoadChildren(parentId, ResultProbe.capture(sink))
        waitFor("children of $parentId", timeoutMs) { sink.get() != null }
        return sink.get()
    }

    /** Advances the main looper (and the fake clock every looper uses) while real threads run. */
    fun waitFor(what: String, timeoutMs: Long = 20000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            settle(20)
        }
        if (!cond()) fail("timed out waiting for $what")
    }

    /**
     * Tests of other areas leave the database singleton on their own files, and the main screen's
     * socket open (its library events would sync likes into this test): start without both.
     */
    @Before
    fun freshDatabase() {
        FenbeNorDatabase.instance = null
        unnamed.SocketClient.disconnect()
        // The device has its account, as after onboarding: the stand-in refuses a device without one.
        HostMedia.install()
        ApiClient.init(app)
        val device = ApiClient.getDeviceHash()
        StartPathSupport.standIn("POST", "/api/invite/verify", """{"code":"FENBENOR","device_id":"$device"}""", device)
    }

    @After
    fun tearDownPlayback() {
        try { controller?.destroy() } catch (_: Exception) {}
        FenbeNorService.instance = null
        FenbeNorService.skipAutoplay = false
        try { FenbeNorDatabase.instance?.close() } catch (_: Exception) {}
        FenbeNorDatabase.instance = null
    }
}

/** Runs the main looper for [ms] of its clock while the app's other threads work, then idles it. */
fun settle(ms: Long) {
    var left = ms
    while (left > 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
        left -= 10
    }
    shadowOf(Looper.getMainLooper()).idle()
}
