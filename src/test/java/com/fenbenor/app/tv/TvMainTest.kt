package com.fenbenor.app.tv

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.R
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.data.model.Playlist
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.tv.TvSupport.app
import com.fenbenor.app.tv.TvSupport.prefs
import com.fenbenor.app.tv.TvSupport.started
import com.fenbenor.app.tv.TvSupport.texts
import com.fenbenor.app.tv.TvSupport.waitUntil
import com.fenbenor.app.ui.tv.TvChatOverlay
import com.fenbenor.app.ui.tv.TvContentChoiceActivity
import com.fenbenor.app.ui.tv.TvMainActivity
import com.fenbenor.app.ui.tv.TvPlaybackActivity
import com.fenbenor.app.ui.tv.TvSearchActivity
import com.fenbenor.app.ui.tv.TvSettingsActivity
import com.fenbenor.app.ui.tv.TvSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.SocketClient
import kotlin.concurrent.thread

/** The TV main screen: sidebar tabs, drill-in, restore, socket events, chat, settings and the entry points. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvMainTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun proxy() = TvSupport.installProxySelector()
    }

    @Before
    fun setUp() = TvSupport.setUp()

    private fun main(intent: Intent = Intent(app, TvMainActivity::class.java)): TvMainActivity =
        Robolectric.buildActivity(TvMainActivity::class.java, intent).setup().get()

    /** Lays the screen out at 1920×1080 so the grid binds its cards; returns the visible texts. */
    private fun shown(activity: TvMainActivity): List<String> {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1920, 1080)
        return texts(root)
    }

    private fun tab(activity: TvMainActivity, index: Int) =
        activity.requireViewById<ViewGroup>(R.id.tvSidebarItems).getChildAt(index).performClick()

    private fun playlistWithOneSong(): Long {
        val dao = FenbeNorDatabase.getInstance(app).playlistDao()
        thread {
            dao.insertPlaylist(Playlist(id = 77, name = "TV Mix"))
            dao.addSongsToPlaylist(listOf(PlaylistSong(playlistId = 77, videoId = "tvsong00001", title = "Night Drive",
                artist = "Stand-in Artist", thumbnailUrl = "", duration = 180_000, position = 0)))
        }.join()
        return 77
    }

    @Test
    fun phoneLibraryModeStartsOnLiked() {
        TvSupport.pairedTv(mode = "phone_library")
        val main = main()
        assertTrue(waitUntil { shown(main).contains(main.getString(R.string.tv_empty_liked)) || main.requireViewById<RecyclerView>(R.id.tvContentGrid).adapter!!.itemCount > 0 })
    }

    @Test
    fun detachFromPhoneReturnsToSplash() {
        // The phone pairs this TV through the stand-in, the TV's socket comes up, then the phone detaches it.
        val tv = ApiClient.getDeviceHash()
        TvSupport.postAs(tv, "/api/tv/pair/unpair-self", "{}")
        val code = Regex("\"code\":\"(\\d+)\"").find(TvSupport.postAs(tv, "/api/tv/pair/request", "{}"))!!.groupValues[1]
        val confirm = TvSupport.postAs("tvtests-phone-2", "/api/tv/pair/confirm", "{\"code\":\"$code\"}")
        val tvId = Regex("\"tv_id\":(\\d+)").find(confirm)!!.groupValues[1]
        TvSupport.pairedTv()
        val main = main()
        assertTrue(waitUntil { SocketClient.connected })
        TvSupport.requestAs("tvtests-phone-2", "DELETE", "/api/tv/pair?tv_id=$tvId")
        val started = started(main)
        assertTrue(waitUntil { started.has(TvSplashActivity::class.java) })
        assertFalse(prefs().getBoolean("tv_paired", true))
        assertTrue(main.isFinishing)
    }

    @Test
    fun settingsToggleKeepScreenOnAndUnpair() {
        TvSupport.pairedTv()
        val main = main()
        main.requireViewById<ViewGroup>(R.id.tvSidebarBottom).getChildAt(0).performClick()
        assertEquals(listOf(TvSettingsActivity::class.java.name), started(main).classes())
        val settings = Robolectric.buildActivity(TvSettingsActivity::class.java).setup().get()
        val list = settings.requireViewById<ViewGroup>(R.id.tvSettingsList)
        list.getChildAt(0).performClick()
        assertTrue(prefs().getBoolean("keep_screen_on", false))
        assertTrue(texts(list).contains(settings.getString(R.string.tv_settings_on)))
        list.getChildAt(3).performClick()
        val started = started(settings)
        assertTrue(waitUntil { started.has(TvSplashActivity::class.java) })
        assertFalse(prefs().getBoolean("tv_paired", true))
    }

    @Test
    fun firstStartAsksForContentMode() {
        prefs().edit().putBoolean("tv_paired", true).commit()
        val main = Robolectric.buildActivity(TvMainActivity::class.java, Intent(app, TvMainActivity::class.java)).create().get()
        assertEquals(listOf(TvContentChoiceActivity::class.java.name), started(main).classes())
        val choice = Robolectric.buildActivity(TvContentChoiceActivity::class.java).setup().get()
        choice.requireViewById<View>(R.id.btnBrowseMusic).performClick()
        assertEquals("browse", prefs().getString("tv_content_mode", null))
        assertEquals(listOf(TvMainActivity::class.java.name), started(choice).classes())
    }

    @Test
    fun playDeepLinkOpensThePlayer() {
        TvSupport.pairedTv()
        val main = main(Intent(Intent.ACTION_VIEW, Uri.parse("fenbenor://play/tvsong00001")))
        val started = started(main)
        assertTrue(waitUntil { started.has(TvPlaybackActivity::class.java) })
    }

    @Test
    fun searchKeyOpensLeanbackSearch() {
        TvSupport.pairedTv()
        val main = main()
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_SEARCH, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)))
        assertEquals(listOf(TvSearchActivity::class.java.name), started(main).classes())
        val search = Robolectric.buildActivity(TvSearchActivity::class.java).setup().get()
        assertFalse(search.isFinishing)
    }
}
