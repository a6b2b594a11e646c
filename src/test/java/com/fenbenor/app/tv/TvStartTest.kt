/*
 * Drives the TV splash screen under Robolectric's television qualifier and checks which screen
 * each start path opens. Most tests go through continueFromSplash, which resolves the leanback
 * launch intent, taps Continue and polls for started activities. Paired state comes from the
 * tv_paired preference and TvSupport.pairedTv. The backend's answers are varied in two ways:
 * withStandIn runs a second backend process with extra arguments or environment, and routeTo
 * points the app at a dead port. Setup, teardown and the proxy selector come from TvTest. The
 * remaining tests cover leaving the soft update screen, the language picker and the artist mosaic.
 */
package com.fenbenor.app.tv

import android.content.Intent
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.UpdateActivity
import com.fenbenor.app.tv.TvSupport.prefs
import com.fenbenor.app.tv.TvSupport.started
import com.fenbenor.app.tv.TvSupport.waitUntil
import com.fenbenor.app.ui.BannedActivity
import com.fenbenor.app.ui.StartPathSupport
import com.fenbenor.app.ui.tv.TvMainActivity
import com.fenbenor.app.ui.tv.TvPairingActivity
import com.fenbenor.app.ui.tv.TvSplashActivity
import android.graphics.Bitmap
import android.widget.TextView
import com.fenbenor.app.ui.tv.TvArtistMosaicView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.LocaleContextWrapper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The TV launcher's splash: Continue, version check, ban check, then pairing or the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvStartTest : TvTest() {

    /** Starts the leanback launcher activity, presses Continue and returns the screens it started. */
    private fun continueFromSplash(): List<String> {
        // The manifest must offer a leanback launcher entry; without one, !! fails the test here.
        val launch = TvSupport.app.packageManager.getLeanbackLaunchIntentForPackage(TvSupport.app.packageName)!!
        assertEquals(TvSplashActivity::class.java.name, launch.component!!.className)
        // setup() runs create, start and resume, so the Continue button is laid out and clickable.
        val splash = Robolectric.buildActivity(TvSplashActivity::class.java, launch).setup().get()
        splash.requireViewById<android.view.View>(R.id.tvSplashContinueBtn).performClick()
        val started = started(splash)
        // The next screen is chosen only after the backend answers, so the list is polled with
        // TvSupport.waitUntil's default 20 s limit rather than read at once.
        assertTrue(waitUntil { started.classes().isNotEmpty() })
        // Handing over is not enough: the splash must also finish itself.
        assertTrue(splash.isFinishing)
        return started.classes()
    }

    @Test
    fun unpairedTvGoesToPairing() {
        // No pairing was recorded in this test's preferences, so Continue has to lead to pairing.
        assertEquals(listOf(TvPairingActivity::class.java.name), continueFromSplash())
    }

    @Test
    fun pairedTvGoesToMain() {
        // pairedTv sets tv_paired and the content mode, and pairs the device with a fresh phone on
        // the backend unless sync already shows an invite_id.
        TvSupport.pairedTv()
        assertEquals(listOf(TvMainActivity::class.java.name), continueFromSplash())
    }

    @Test
    fun bannedTvGoesToBanned() {
        TvSupport.pairedTv()
        // Pairing is done on the usual backend first. The ban then comes from a second backend on
        // port 18094, started with this device's hash in BANNED_DEVICES. withStandIn routes the
        // app there only for the block and restores the earlier port afterwards.
        TvSupport.withStandIn(18094, env = mapOf("BANNED_DEVICES" to ApiClient.getDeviceHash())) {
            assertEquals(listOf(BannedActivity::class.java.name), continueFromSplash())
        }
    }

    @Test
    fun mainScreenOfAnUnpairedTvBouncesToSplash() {
        // commit() writes synchronously, so the value is in place before the activity reads it.
        prefs().edit().putBoolean("tv_paired", false).commit()
        // Only create() runs, so the redirect to the splash must already happen during creation.
        val main = Robolectric.buildActivity(TvMainActivity::class.java, Intent()).create().get()
        assertEquals(listOf(TvSplashActivity::class.java.name), started(main).classes())
    }

    @Test
    fun belowMinimumVersionForcesUpdate() {
        // The second backend is started with a minimum version of 99.0, which the test expects the
        // app's version to fall below.
        TvSupport.withStandIn(18095, listOf("--min-version", "99.0")) {
            val launch = TvSupport.app.packageManager.getLeanbackLaunchIntentForPackage(TvSupport.app.packageName)!!
            val splash = Robolectric.buildActivity(TvSplashActivity::class.java, launch).setup().get()
            splash.requireViewById<android.view.View>(R.id.tvSplashContinueBtn).performClick()
            val started = started(splash)
            assertTrue(waitUntil { started.classes().isNotEmpty() })
            // single() also fails if the splash started more or fewer than one activity.
            assertEquals(UpdateActivity::class.java.name, started.intents.single().component!!.className)
            assertTrue(started.intents.single().getBooleanExtra("force", false))
        }
    }

    @Test
    fun laterOnTheSoftUpdateGoesOnAsTheTvStartsUp() {
        // The soft update screen as the splash opens it; Later or BACK leaves it.
        fun leave(back: Boolean): List<String> {
            // The soft case: force is false, and the recommended version 2.0.0 is above the
            // current 1.0.0.
            val intent = Intent(TvSupport.app, UpdateActivity::class.java).putExtra("force", false)
                .putExtra("recommended_version", "2.0.0").putExtra("current_version", "1.0.0")
            val update = Robolectric.buildActivity(UpdateActivity::class.java, intent).setup().get()
            // back = true leaves through the back dispatcher; false taps the Later (skip) button.
            if (back) update.onBackPressedDispatcher.onBackPressed() else update.requireViewById<android.view.View>(R.id.skipBtn).performClick()
            val started = started(update)
            assertTrue(waitUntil { started.classes().isNotEmpty() })
            return started.classes()
        }
        // Either way out resumes normal routing. Unpaired, Later goes to pairing; after pairedTv,
        // BACK goes to the main screen.
        assertEquals(listOf(TvPairingActivity::class.java.name), leave(false))
        TvSupport.pairedTv()
        assertEquals(listOf(TvMainActivity::class.java.name), leave(true))
    }

    @Test
    fun unreachableServerShowsRetryThatContinuesOnceReachable() {
        // Keeps the current proxy port (0 means straight to the shared backend) so it can be
        // restored later, both mid-test and in finally.
        val before = StartPathSupport.TestProxySelector.port
        TvSupport.routeTo(9) // nothing listens there
        try {
            val launch = TvSupport.app.packageManager.getLeanbackLaunchIntentForPackage(TvSupport.app.packageName)!!
            val splash = Robolectric.buildActivity(TvSplashActivity::class.java, launch).setup().get()
            splash.requireViewById<android.view.View>(R.id.tvSplashContinueBtn).performClick()
            val root = TvSupport.content(splash)
            val retry = splash.getString(R.string.splash_retry)
            assertTrue(waitUntil { TvSupport.findText(root, retry) != null })
            // Retry while still offline: the fading overlay makes way for a new one.
            val first = root.findViewWithTag<android.view.View>("tvSplashServerError")
            TvSupport.findText(first, retry)!!.performClick()
            // Both conditions are checked in one poll: the tapped overlay has left the hierarchy,
            // and another overlay with the same tag is attached.
            assertTrue(waitUntil { first.parent == null && root.findViewWithTag<android.view.View>("tvSplashServerError") != null })
            val started = started(splash)
            // Still offline, so the retry must not have moved on to any screen.
            assertTrue(started.classes().isEmpty())
            // routeTo also evicts pooled connections and waits until none remain, so the next
            // retry reaches the restored backend.
            TvSupport.routeTo(before)
            // The button is looked up again from the root, because the first overlay holding it is
            // gone.
            TvSupport.findText(root, retry)!!.performClick()
            assertTrue(waitUntil { started.classes().isNotEmpty() })
            assertEquals(listOf(TvPairingActivity::class.java.name), started.classes())
        } finally {
            // The port is process-wide in StartPathSupport.TestProxySelector. Restoring it here,
            // even after a failed assertion, keeps later tests off the dead port.
            TvSupport.routeTo(before)
        }
    }

    @Test
    fun languageButtonSwitchesTheLanguage() {
        val controller = Robolectric.buildActivity(TvSplashActivity::class.java).setup()
        controller.get().requireViewById<android.view.View>(R.id.tvSplashLanguageBtn).performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // clickOnItem picks the list item by index, as a remote's select would.
        shadowOf(picker).clickOnItem(1) // English
        assertTrue(waitUntil { !picker.isShowing })
        // The chosen language is stored as "en" in the app's language setting.
        assertEquals("en", LocaleContextWrapper.getLanguageSetting(TvSupport.app))
        val flag = controller.get().requireViewById<TextView>(R.id.tvSplashLanguageFlag)
        assertEquals(TvSupport.app.getString(R.string.language_flag_en), flag.text.toString())
    }

    @Test
    fun artistMosaicShowsTheBundledCoversOnTheFirstStart() {
        val splash = Robolectric.buildActivity(TvSplashActivity::class.java).setup().get()
        val mosaic = splash.requireViewById<TvArtistMosaicView>(R.id.tvSplashMosaic)
        // bitmaps is private, so it is read by reflection. With no cache directory written in this
        // test, any content must come from the bundled covers.
        val shown = TvArtistMosaicView::class.java.getDeclaredField("bitmaps").apply { isAccessible = true }.get(mosaic) as List<*>
        assertTrue(shown.isNotEmpty())
    }

    @Test
    fun artistMosaicShowsTheCachedCovers() {
        // Covers a refresh stored earlier (the loader keeps at least 36).
        val cache = File(TvSupport.app.filesDir, "tv_mosaic_cache").apply { mkdirs() }
        // Writes 36 files, named 00.jpg through 35.jpg by %02d, each an 8x8 JPEG at quality 85.
        for (i in 0 until 36) File(cache, "%02d.jpg".format(i)).outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 85, it)
        }
        val splash = Robolectric.buildActivity(TvSplashActivity::class.java).setup().get()
        val mosaic = splash.requireViewById<TvArtistMosaicView>(R.id.tvSplashMosaic)
        val shown = TvArtistMosaicView::class.java.getDeclaredField("bitmaps").apply { isAccessible = true }.get(mosaic) as List<*>
        // One bitmap per cached file shows the view loaded the cache rather than the bundled set.
        assertEquals(36, shown.size)
    }
}
