package com.fenbenor.app.ui

import android.view.ViewGroup
import com.fenbenor.app.R
import com.fenbenor.app.ui.StartPathSupport.Started
import com.fenbenor.app.ui.StartPathSupport.findText
import com.fenbenor.app.ui.StartPathSupport.launcherIntent
import com.fenbenor.app.ui.StartPathSupport.prefs
import com.fenbenor.app.ui.StartPathSupport.viaProxy
import com.fenbenor.app.ui.StartPathSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The launcher's route (SplashActivity → SplashRouter) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartUpRouteTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun installProxySelector() = StartPathSupport.installProxySelector()
    }

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java, launcherIntent()).setup().get()

    @Test
    fun notOnboardedUserReachesWelcome() {
        val splash = launch()
        val started = Started(splash)
        assertTrue(waitUntil { started.classes().isNotEmpty() })
        assertEquals(listOf(WelcomeActivity::class.java.name), started.classes())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun onboardedUserReachesMainWithPendingScreensOnTop() {
        // Onboarded, terms accepted for the stand-in's terms version, changelog never seen.
        prefs().edit().putBoolean("invite_verified", true).putBoolean("tos_accepted", true)
            .putString("accepted_tos_version", "2026-03-19").apply()
        val splash = launch()
        val started = Started(splash)
        assertTrue(waitUntil { splash.isFinishing })
        // The profile pull sets the nickname the backend knows: without one the nickname screen is
        // stacked, else avatar setup while no avatar is stored; WhatsNew goes on top.
        val avatarType = StartPathSupport.context.getSharedPreferences("fenbenor_avatar", 0).getString("avatar_type", null)
        val pending = when {
            prefs().getString("user_nickname", "").isNullOrEmpty() -> listOf(NicknameActivity::class.java.name)
            avatarType == null -> listOf(AvatarSetupActivity::class.java.name)
            else -> emptyList()
        }
        assertEquals(listOf(MainActivity::class.java.name) + pending + WhatsNewActivity::class.java.name, started.classes())
    }

    @Test
    fun unreachableBackendShowsRetryOverlayAndRetryRoutesOn() {
        val splash = launch()
        val root = splash.requireViewById<ViewGroup>(android.R.id.content)
        // Nothing listens on port 9: every backend call fails while the overlay is due.
        viaProxy(9) {
            assertTrue(waitUntil { root.findViewWithTag<android.view.View>("splashServerError") != null })
        }
        assertTrue(Started(splash).classes().isEmpty())
        // Retry, with the backend back: the route goes on to the welcome screen.
        val retry = findText(root, splash.getString(R.string.splash_retry))
        assertNotNull(retry)
        retry!!.performClick()
        val started = Started(splash)
        assertTrue(waitUntil { started.has(WelcomeActivity::class.java) })
    }
}
