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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The TV launcher's splash: Continue, version check, ban check, then pairing or the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvStartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun proxy() = TvSupport.installProxySelector()
    }

    @Before
    fun setUp() = TvSupport.setUp()

    /** Starts the leanback launcher activity, presses Continue and returns the screens it started. */
    private fun continueFromSplash(): List<String> {
        val launch = TvSupport.app.packageManager.getLeanbackLaunchIntentForPackage(TvSupport.app.packageName)!!
        assertEquals(TvSplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(TvSplashActivity::class.java, launch).setup().get()
        splash.requireViewById<android.view.View>(R.id.tvSplashContinueBtn).performClick()
        val started = started(splash)
        assertTrue(waitUntil { started.classes().isNotEmpty() })
        assertTrue(splash.isFinishing)
        return started.classes()
    }

    @Test
    fun unpairedTvGoesToPairing() {
        assertEquals(listOf(TvPairingActivity::class.java.name), continueFromSplash())
    }

    @Test
    fun pairedTvGoesToMain() {
        TvSupport.pairedTv()
        assertEquals(listOf(TvMainActivity::class.java.name), continueFromSplash())
    }

    @Test
    fun bannedTvGoesToBanned() {
        TvSupport.pairedTv()
        TvSupport.withStandIn(18094, env = mapOf("BANNED_DEVICES" to ApiClient.getDeviceHash())) {
            assertEquals(listOf(BannedActivity::class.java.name), continueFromSplash())
        }
    }

    @Test
    fun mainScreenOfAnUnpairedTvBouncesToSplash() {
        prefs().edit().putBoolean("tv_paired", false).commit()
        val main = Robolectric.buildActivity(TvMainActivity::class.java, Intent()).create().get()
        assertEquals(listOf(TvSplashActivity::class.java.name), started(main).classes())
    }

    @Test
    fun belowMinimumVersionForcesUpdate() {
        TvSupport.withStandIn(18095, listOf("--min-version", "99.0")) {
            val launch = TvSupport.app.packageManager.getLeanbackLaunchIntentForPackage(TvSupport.app.packageName)!!
            val splash = Robolectric.buildActivity(TvSplashActivity::class.java, launch).setup().get()
            splash.requireViewById<android.view.View>(R.id.tvSplashContinueBtn).performClick()
            val started = started(splash)
            assertTrue(waitUntil { started.classes().isNotEmpty() })
            assertEquals(UpdateActivity::class.java.name, started.intents.single().component!!.className)
            assertTrue(started.intents.single().getBooleanExtra("force", false))
        }
    }

}
