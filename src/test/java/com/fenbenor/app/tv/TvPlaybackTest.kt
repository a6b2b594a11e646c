/*
 * Tests TvPlaybackActivity after the catalog playlist is started from the main screen. The helper
 * clicks the Now Playing art, checks that the player was the only activity started, builds it, and
 * waits until the queue header shows a catalog title. Keys go through onKeyDown or
 * dispatchKeyEvent. The tests check the handled flag, view visibility, the latest dialog or toast,
 * and the commands RelayTransportControls recorded. FenbeNorService.instance supplies the
 * musicPlayer whose player and quality list the screen is compared against.
 */
package com.fenbenor.app.tv

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.R
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.tv.TvSupport.catalog
import com.fenbenor.app.tv.TvSupport.started
import com.fenbenor.app.tv.TvSupport.texts
import com.fenbenor.app.tv.TvSupport.waitUntil
import com.fenbenor.app.ui.tv.TvChatOverlay
import com.fenbenor.app.ui.tv.TvPlaybackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.SocketClient

/** The TV player: video/art, overlay, queue panel, quality choice, chat toggle and the unpaired close. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television", shadows = [RelayTransportControls::class])
class TvPlaybackTest : TvTest() {

    /** Plays the catalog playlist from the main screen and opens the player from the Now Playing art. */
    private fun player(): TvPlaybackActivity {
        val main = TvSupport.playCatalogPlaylist()
        main.requireViewById<View>(R.id.tvNowPlayingArt).performClick()
        // Only the started intent is checked here, so the player activity is then built separately
        // with Robolectric.
        assertEquals(listOf(TvPlaybackActivity::class.java.name), started(main).classes())
        val player = Robolectric.buildActivity(TvPlaybackActivity::class.java).setup().get()
        // The shown title must be one of the catalog titles, the second element of each pair.
        assertTrue(waitUntil { shownTitle(player) in catalog.map { it.second } })
        return player
    }

    /** The title in the queue panel's now-playing header (kept up to date while the panel is closed). */
    private fun shownTitle(player: TvPlaybackActivity): String =
        player.requireViewById<View>(R.id.queueNowPlaying).findViewById<TextView>(R.id.nowPlayingTitle).text.toString()

    /**
     * Returns onKeyDown's result, which is true when the key was handled.
     */
    private fun key(player: TvPlaybackActivity, code: Int) = player.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))

    @Test
    fun playerShowsTheTrackAndItsOverlayComesAndGoes() {
        val player = player()
        val view = player.requireViewById<androidx.media3.ui.PlayerView>(R.id.tvPlayerView)
        // The identity check (===) requires the PlayerView to hold the service's own player
        // object.
        assertTrue(view.player === FenbeNorService.instance!!.musicPlayer.player)
        val overlay = player.requireViewById<View>(R.id.tvPlayerOverlay)
        assertEquals(View.VISIBLE, overlay.visibility)
        // The overlay starts visible and must hide by itself, becoming INVISIBLE rather than GONE.
        assertTrue(waitUntil { overlay.visibility == View.INVISIBLE })
        // RIGHT skips to the next track and brings the overlay back.
        RelayTransportControls.commands.clear()
        assertTrue(key(player, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(listOf("skipToNext"), RelayTransportControls.commands)
        // alpha == 1f requires the overlay's return to have fully finished, not just begun.
        assertTrue(waitUntil { overlay.visibility == View.VISIBLE && overlay.alpha == 1f })
    }

    @Test
    fun downOpensTheQueuePanelAndBackClosesIt() {
        val player = player()
        val panel = player.requireViewById<View>(R.id.tvQueuePanel)
        assertTrue(key(player, KeyEvent.KEYCODE_DPAD_DOWN))
        assertEquals(View.VISIBLE, panel.visibility)
        // The queue holds the two catalog songs, and the count chip must show the same 2.
        assertTrue(waitUntil { player.requireViewById<RecyclerView>(R.id.queueRecycler).adapter!!.itemCount == 2 })
        assertEquals("2", player.requireViewById<TextView>(R.id.queueCountChip).text.toString())
        // BACK is sent through dispatchKeyEvent. It must hide the panel as GONE while the player
        // stays open.
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(waitUntil { panel.visibility == View.GONE })
        assertFalse(player.isFinishing)
    }

    @Test
    fun menuOffersTheStreamQualities() {
        val player = player()
        // The quality list can fill after playback starts, so MENU is pressed only once it is
        // non-empty.
        assertTrue(waitUntil { FenbeNorService.instance!!.musicPlayer.qualityFlow.value.isNotEmpty() })
        assertTrue(key(player, KeyEvent.KEYCODE_MENU))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(player.getString(R.string.player_quality_title), shadowOf(dialog).title.toString())
        val first = dialog.listView.adapter.getItem(0).toString()
        // The first dialog entry must start with the first quality's label. startsWith allows
        // extra text after the label.
        assertTrue(first, first.startsWith(FenbeNorService.instance!!.musicPlayer.qualityFlow.value[0].label))
    }

    @Test
    fun guideKeyTogglesTheChatPanel() {
        val player = player()
        // GUIDE must be handled and open the chat overlay, whose title text then appears in the
        // player's window.
        assertTrue(key(player, KeyEvent.KEYCODE_GUIDE))
        assertTrue(TvChatOverlay.isShowing())
        assertTrue(texts(player.window.decorView).contains(player.getString(R.string.tv_chat_title)))
        // BACK closes the panel first and keeps the player open.
        assertTrue(key(player, KeyEvent.KEYCODE_BACK))
        assertFalse(TvChatOverlay.isShowing())
        assertFalse(player.isFinishing)
    }

    @Test
    fun unpairedEventClosesThePlayer() {
        val player = player()
        assertTrue(waitUntil { SocketClient.connected })
        // An injected unpaired frame must finish the player and show the account-unpaired toast.
        TvSupport.socketFrame("{\"type\":\"unpaired\",\"data\":{\"reason\":\"device_removed\"}}")
        assertTrue(waitUntil { player.isFinishing })
        assertEquals(player.getString(R.string.toast_account_unpaired), ShadowToast.getTextOfLatestToast())
    }
}
