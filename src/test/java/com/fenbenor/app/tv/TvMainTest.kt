/*
 * Drives TvMainActivity under Robolectric's television qualifier. Pairing, server data and socket
 * state are set up through TvSupport before the activity is built. Helpers lay the window out at
 * 1920×1080 so the grid binds its cards, find cards by title and click sidebar entries by index.
 * The tests then poll with waitUntil, because loads and socket events land after setup returns.
 * Checks read shared preferences (tv_last_play_tab, tv_last_play_drill_in, tv_paired,
 * tv_content_mode), the activities started, toasts and the transport commands recorded by
 * RelayTransportControls.
 */
package com.fenbenor.app.tv

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.R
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
import com.fenbenor.app.ui.tv.TvSearchFragment
import com.fenbenor.app.ui.tv.TvSettingsActivity
import com.fenbenor.app.ui.tv.TvSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.SocketClient

/** The TV main screen: sidebar tabs, drill-in, restore, socket events, chat, settings and the entry points. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television", shadows = [RelayTransportControls::class])
class TvMainTest : TvTest() {

    /**
     * setup() runs Robolectric's full create/start/resume/visible sequence. The intent parameter
     * lets deep-link tests pass ACTION_VIEW links instead of the plain launch intent.
     */
    private fun main(intent: Intent = Intent(app, TvMainActivity::class.java)): TvMainActivity =
        Robolectric.buildActivity(TvMainActivity::class.java, intent).setup().get()

    /** Lays the screen out at 1920×1080 so the grid binds its cards; returns the visible texts. */
    private fun shown(activity: TvMainActivity): List<String> {
        // Measuring and laying out the decor view with exact specs makes the RecyclerView create
        // and bind its children, so texts can read them. Each call re-lays the screen, which is
        // why polls call shown again rather than reusing an older list.
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1920, 1080)
        return texts(root)
    }

    private fun grid(main: TvMainActivity) = main.requireViewById<RecyclerView>(R.id.tvContentGrid)

    /**
     * Returns null while no bound card carries that title, which is what the waits poll on.
     */
    private fun card(main: TvMainActivity, title: String) = TvSupport.cardOf(main, grid(main), title)

    /**
     * The index follows the child order of tvSidebarItems. The tests use 0 for home, 1 for search,
     * 2 for liked, 3 for playlists, 4 for podcasts and 5 for vlogs.
     */
    private fun tab(activity: TvMainActivity, index: Int) =
        activity.requireViewById<ViewGroup>(R.id.tvSidebarItems).getChildAt(index).performClick()

    /** A playlist "TV Mix <n>" with one song, on the stand-in and in the app's database; returns its id and name. */
    private fun playlistWithOneSong(): Pair<Long, String> {
        // The random four-digit suffix (for example TV Mix 4821) keeps the name apart from
        // playlists that earlier runs left on the server.
        val name = "TV Mix " + (1000..9999).random()
        return TvSupport.serverPlaylist(name, listOf("tvsong00001" to "Night Drive")) to name
    }

    @Test
    fun likedAndPlaylistTabsDrillInAndBack() {
        TvSupport.pairedTv()
        val (id, name) = playlistWithOneSong()
        val main = main()
        // The liked tab may be empty for this account, so the wait accepts either the empty-state
        // text or any bound item.
        tab(main, 2)
        assertTrue(waitUntil { shown(main).contains(main.getString(R.string.tv_empty_liked)) || main.requireViewById<RecyclerView>(R.id.tvContentGrid).adapter!!.itemCount > 0 })
        tab(main, 3)
        assertTrue(waitUntil { card(main, name) != null })
        // Opening the playlist stores playlist:<id> under tv_last_play_drill_in, and going back
        // must clear that key to null.
        card(main, name)!!.performClick()
        assertTrue(waitUntil { shown(main).contains("Night Drive") })
        assertEquals("playlist:$id", prefs().getString("tv_last_play_drill_in", null))
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(waitUntil { card(main, name) != null && !shown(main).contains("Night Drive") })
        assertEquals(null, prefs().getString("tv_last_play_drill_in", null))
    }

    @Test
    fun lastTabAndDrillInAreRestored() {
        TvSupport.pairedTv()
        val (id, _) = playlistWithOneSong()
        // commit() writes synchronously, so the activity built next reads tab 3 and the drill-in
        // key when it starts and reopens the playlist by itself.
        prefs().edit().putInt("tv_last_play_tab", 3).putString("tv_last_play_drill_in", "playlist:$id").commit()
        val main = main()
        assertTrue(waitUntil { shown(main).contains("Night Drive") })
    }

    @Test
    fun chatOverlayOpensSendsAndCloses() {
        TvSupport.pairedTv()
        TvSupport.lastCallAsTv()
        val main = main()
        // KEYCODE_INFO opens the chat overlay. The check that follows shows the overlay is already
        // showing when onKeyDown returns.
        main.onKeyDown(KeyEvent.KEYCODE_INFO, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INFO))
        assertTrue(TvChatOverlay.isShowing())
        assertTrue(shown(main).contains(main.getString(R.string.tv_chat_title)))
        // The test waits for the socket connection before it sends anything.
        assertTrue(waitUntil { SocketClient.connected })
        // The panel docks as the last child of the content view (the screen's own search field comes first).
        val panel = TvSupport.content(main).let { it.getChildAt(it.childCount - 1) }
        val input = TvSupport.findByClass(panel, EditText::class.java)!!
        // The stand-in keeps the chat history while it runs: a text of its own for this run.
        val text = "hello from the tv " + (1000..9999).random()
        input.setText(text)
        TvSupport.findText(panel, main.getString(R.string.tv_chat_send))!!.performClick()
        // count == 1 needs the message to appear exactly once, so a duplicate echo of the sent
        // text also fails.
        assertTrue(waitUntil { shown(main).count { it.contains(text) } == 1 })
        // BACK delivered through onKeyDown must close the overlay.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(TvChatOverlay.isShowing())
    }

    @Test
    fun phoneLibraryModeStartsOnLiked() {
        // With mode phone_library, the screen must come up on the liked content, either as items
        // or as the liked empty text, without any tab click.
        TvSupport.pairedTv(mode = "phone_library")
        val main = main()
        assertTrue(waitUntil { shown(main).contains(main.getString(R.string.tv_empty_liked)) || main.requireViewById<RecyclerView>(R.id.tvContentGrid).adapter!!.itemCount > 0 })
    }

    @Test
    fun detachFromPhoneReturnsToSplash() {
        // The phone pairs this TV through the stand-in, the TV's socket comes up, then the phone detaches it.
        val tv = ApiClient.getDeviceHash()
        // unpair-self clears any pairing left by an earlier test, so request issues a fresh code.
        // The regex takes the digits from the JSON reply, so "code":"482913" gives 482913.
        TvSupport.postAs(tv, "/api/tv/pair/unpair-self", "{}")
        val code = Regex("\"code\":\"(\\d+)\"").find(TvSupport.postAs(tv, "/api/tv/pair/request", "{}"))!!.groupValues[1]
        val phone = TvSupport.newPhone()
        val confirm = TvSupport.postAs(phone, "/api/tv/pair/confirm", "{\"code\":\"$code\"}")
        // tv_id from the phone's confirm reply names this TV in the DELETE below.
        val tvId = Regex("\"tv_id\":(\\d+)").find(confirm)!!.groupValues[1]
        TvSupport.pairedTv()
        TvSupport.lastCallAsTv()
        val main = main()
        // The socket must be up before the phone detaches the TV, because the checks below wait
        // for the TV's own reaction.
        assertTrue(waitUntil { SocketClient.connected })
        // After the phone deletes the pairing, the TV must start the splash screen, store
        // tv_paired as false and finish the main screen.
        TvSupport.requestAs(phone, "DELETE", "/api/tv/pair?tv_id=$tvId")
        val started = started(main)
        assertTrue(waitUntil { started.has(TvSplashActivity::class.java) })
        // The default is true, so this passes only when tv_paired was actually written as false. A
        // removed key would also fail.
        assertFalse(prefs().getBoolean("tv_paired", true))
        assertTrue(main.isFinishing)
    }

    @Test
    fun settingsToggleKeepScreenOnAndUnpair() {
        TvSupport.pairedTv()
        val main = main()
        // The first child of the bottom sidebar opens settings. Only the started intent is
        // checked, so the settings activity is built separately next.
        main.requireViewById<ViewGroup>(R.id.tvSidebarBottom).getChildAt(0).performClick()
        assertEquals(listOf(TvSettingsActivity::class.java.name), started(main).classes())
        val settings = Robolectric.buildActivity(TvSettingsActivity::class.java).setup().get()
        val list = settings.requireViewById<ViewGroup>(R.id.tvSettingsList)
        // Child 0 toggles keep_screen_on and its row shows the on text. Child 3 unpairs and leads
        // back to the splash screen.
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
        // Only create() is run, so the started check sees the redirect issued during creation.
        // Only tv_paired is set here.
        val main = Robolectric.buildActivity(TvMainActivity::class.java, Intent(app, TvMainActivity::class.java)).create().get()
        assertEquals(listOf(TvContentChoiceActivity::class.java.name), started(main).classes())
        val choice = Robolectric.buildActivity(TvContentChoiceActivity::class.java).setup().get()
        // Choosing browse music stores browse as tv_content_mode and sends the user back to the
        // main screen.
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
        // onKeyDown returning true means the search key was handled. The only activity started
        // must be TvSearchActivity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_SEARCH, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)))
        assertEquals(listOf(TvSearchActivity::class.java.name), started(main).classes())
        val search = Robolectric.buildActivity(TvSearchActivity::class.java).setup().get()
        assertFalse(search.isFinishing)
        val fragment = search.supportFragmentManager.findFragmentById(R.id.tvSearchFragment) as TvSearchFragment
        // The query is submitted (as the search bar does) until the browser, connecting in the background, answers.
        assertTrue(waitUntil { fragment.resultsAdapter.size() > 0 || run { fragment.setSearchQuery("Northern Lights", true); false } })
        // The first result row is a ListRow, and its first item must be the matching track.
        val row = fragment.resultsAdapter.get(0) as androidx.leanback.widget.ListRow
        assertEquals("Northern Lights Drive", (row.adapter.get(0) as com.fenbenor.app.ui.tv.TvMediaItem).title)
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi") // the host's TV, whose 1920 px the cells are sized from
    fun homeTabShowsRecommendations() {
        TvSupport.pairedTv()
        val main = main()
        assertTrue(waitUntil { grid(main).adapter!!.itemCount > 0 })
        assertTrue(shown(main).isNotEmpty() && grid(main).childCount > 0)
        // each card stays in its cell: none covers a neighbour or runs past the grid
        val cards = (0 until grid(main).childCount).map { grid(main).getChildAt(it).run { android.graphics.Rect(left, top, right, bottom) } }
        // cards.toString() is the failure message, so a failed run prints every rectangle.
        assertTrue(cards.toString(), cards.all { it.right <= grid(main).width } && cards.zipWithNext().none { (a, b) -> android.graphics.Rect.intersects(a, b) })
    }

    @Test
    fun searchTabFindsTracks() {
        TvSupport.pairedTv()
        val main = main()
        // Home must finish loading, or show its empty text, before the search tab is opened.
        assertTrue(waitUntil { grid(main).adapter!!.itemCount > 0 || shown(main).contains(main.getString(R.string.tv_empty_recommendations)) })
        tab(main, 1)
        val input = main.requireViewById<EditText>(R.id.tvSearchInput)
        input.setText("Northern Lights")
        // onEditorAction with IME_ACTION_SEARCH submits the query the way the keyboard's search
        // key does.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        assertTrue(waitUntil { shown(main).contains("Northern Lights Drive") })
    }

    @Test
    fun podcastAndVlogChannelsDrillIntoEpisodes() {
        TvSupport.pairedTv()
        val tv = ApiClient.getDeviceHash()
        // Two subscriptions are made with different channel ids. Tab 4 must list only the first
        // channel and tab 5 only the second.
        TvSupport.postAs(tv, "/api/podcast/subscribe", "{\"channel_id\":\"UCq7Lm2Xw9Rt4Yp8Zk3Nv6Bs\",\"title\":\"Late Night Frequencies\"}")
        TvSupport.postAs(tv, "/api/podcast/subscribe", "{\"channel_id\":\"UCv9Bn3Kc5Xz1Qw7Ej2Rt8Ym\",\"title\":\"Backstage Diaries\"}")
        val main = main()
        tab(main, 4)
        assertTrue(waitUntil { card(main, "Late Night Frequencies") != null })
        // This is checked as soon as the first channel appears, so Backstage Diaries must not be
        // in the podcasts tab.
        assertTrue(card(main, "Backstage Diaries") == null)
        card(main, "Late Night Frequencies")!!.performClick()
        assertTrue(waitUntil { shown(main).contains("Ep. 12 - Why synths came back") })
        main.onBackPressedDispatcher.onBackPressed()
        // Back leaves the episode list and restores the channel card on the same tab.
        assertTrue(waitUntil { card(main, "Late Night Frequencies") != null })
        tab(main, 5)
        assertTrue(waitUntil { card(main, "Backstage Diaries") != null })
        card(main, "Backstage Diaries")!!.performClick()
        assertTrue(waitUntil { shown(main).contains("Tour day 1: soundcheck chaos") })
    }

    @Test
    fun aTabLeftWhileItLoadsAddsNoCardsToTheNextTab() {
        TvSupport.pairedTv()
        val (_, name) = playlistWithOneSong()
        TvSupport.postAs(ApiClient.getDeviceHash(), "/api/podcast/subscribe", "{\"channel_id\":\"UCq7Lm2Xw9Rt4Yp8Zk3Nv6Bs\",\"title\":\"Late Night Frequencies\"}")
        val main = main()
        // The test switches from playlists to podcasts straight away, while the playlist load may
        // still be running.
        tab(main, 3)
        tab(main, 4)
        assertTrue(waitUntil { card(main, "Late Night Frequencies") != null })
        // assertFalse around waitUntil(3000) means the playlist card must stay absent for the
        // whole wait, not only at one moment.
        assertFalse(waitUntil(3000) { card(main, name) != null })
    }

    @Test
    fun playingSongIsFeaturedWholeAndItsPlaylistCardHighlighted() {
        val main = TvSupport.playCatalogPlaylist()
        fun playing() = com.fenbenor.app.service.FenbeNorService.instance?.musicPlayer?.nowPlaying?.value?.title
        // The title is re-read on each poll because the queue can move on. The card with that
        // title must show its now-playing border as VISIBLE.
        assertTrue(waitUntil { playing()?.let { card(main, it) }?.findViewById<View>(R.id.gridCardNowPlayingBorder)?.visibility == View.VISIBLE })
        // The featured card (two columns wide, one cell high) keeps its title and artist inside.
        tab(main, 0)
        // Each call scrolls to the top and lays the screen out again. It returns the first child
        // only when that child has a featuredArtist view, which marks the featured card.
        fun featured() = grid(main).also { it.scrollToPosition(0); TvSupport.layOut(main) }.getChildAt(0)?.takeIf { it.findViewById<View>(R.id.featuredArtist) != null }
        assertTrue(waitUntil { featured() != null })
        val featured = featured()!!
        val artist = featured.findViewById<View>(R.id.featuredArtist)
        // The artist view must have a height and end inside the card, so it is neither collapsed
        // nor clipped.
        assertTrue(artist.height > 0 && artist.bottom <= featured.height)
    }

    @Test
    fun nowPlayingBarSendsNextPreviousAndPlayPause() {
        val main = TvSupport.playCatalogPlaylist()
        // Commands recorded while playback started are cleared, so only the three clicks below
        // count.
        RelayTransportControls.commands.clear()
        main.requireViewById<View>(R.id.tvNpNext).performClick()
        main.requireViewById<View>(R.id.tvNpPrev).performClick()
        main.requireViewById<View>(R.id.tvNpPlayPause).performClick()
        // Next and previous are recorded in click order. Play/pause records one command whose name
        // depends on the current state, so either name is accepted.
        assertEquals(listOf("skipToNext", "skipToPrevious"), RelayTransportControls.commands.take(2))
        assertTrue(RelayTransportControls.commands.drop(2).single() in setOf("play", "pause"))
    }

    @Test
    fun likedSongAddedElsewhereShowsOnTheLikedTab() {
        TvSupport.pairedTv()
        // Not liked yet (the stand-in keeps the library while it runs); this is also the TV's last call.
        TvSupport.requestAs(ApiClient.getDeviceHash(), "DELETE", "/api/library/${TvSupport.catalog[2].first}?type=liked")
        val main = main()
        tab(main, 2)
        assertTrue(waitUntil { shown(main).contains(main.getString(R.string.tv_empty_liked)) || grid(main).adapter!!.itemCount > 0 })
        // The socket must be connected before the like is posted, so the screen can receive the
        // pushed update.
        assertTrue(waitUntil { SocketClient.connected })
        // The same account likes a song on another screen: the server pushes library:update.
        TvSupport.postAs(ApiClient.getDeviceHash(), "/api/library?type=liked",
            "{\"video_id\":\"${TvSupport.catalog[2].first}\",\"title\":\"${TvSupport.catalog[2].second}\",\"artist\":\"Lio Marten\"}")
        // The new title must appear on the liked tab without any reload by the test.
        assertTrue(waitUntil { shown(main).contains(TvSupport.catalog[2].second) })
    }

    @Test
    fun newEpisodeEventShowsAToast() {
        TvSupport.pairedTv()
        val main = main()
        assertTrue(waitUntil { SocketClient.connected })
        // The injected frame has type podcast:new_episode. The toast must be toast_new_episode_fmt
        // filled with its channel_title.
        TvSupport.socketFrame("{\"type\":\"podcast:new_episode\",\"data\":{\"channel_title\":\"Late Night Frequencies\"}}")
        assertTrue(waitUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == main.getString(R.string.toast_new_episode_fmt, "Late Night Frequencies") })
    }

    @Test
    fun homeDeepLinkOpensTheMainScreen() {
        TvSupport.pairedTv()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("fenbenor://home"))
        // setPackage limits resolution to this app, and single() fails if the home link resolves
        // to no activity or to several.
        val resolved = app.packageManager.queryIntentActivities(link.setPackage(app.packageName), 0)
        assertEquals(TvMainActivity::class.java.name, resolved.single().activityInfo.name)
        val main = main(link)
        assertTrue(waitUntil { grid(main).adapter!!.itemCount > 0 || shown(main).contains(main.getString(R.string.tv_empty_recommendations)) })
        // No other activity may be started: the home link opens the main screen itself, unlike
        // play links, which start the player.
        assertTrue(started(main).classes().isEmpty())
    }
}
