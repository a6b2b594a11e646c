/*
 * Launches the splash screen from the manifest's launcher intent and checks where the start-up
 * route leads for a new user, an onboarded user, an outdated terms acceptance and a banned device.
 * It also checks how the route reacts when the backend cannot be reached or never answers.
 * Preferences are seeded before launch; Started gathers the activities the splash started, and
 * waitUntil turns the main looper while the app's background calls run. viaProxy sends the app's
 * HTTP to a closed port, a silent socket or a second backend process that withStandIn runs for the
 * ban case.
 */
package com.fenbenor.app.ui

import android.os.SystemClock
import android.view.ViewGroup
import com.fenbenor.app.R
import com.fenbenor.app.ui.StartPathSupport.Started
import com.fenbenor.app.ui.StartPathSupport.findText
import com.fenbenor.app.ui.StartPathSupport.launcherIntent
import com.fenbenor.app.ui.StartPathSupport.prefs
import com.fenbenor.app.ui.StartPathSupport.versionName
import com.fenbenor.app.ui.StartPathSupport.viaProxy
import com.fenbenor.app.ui.StartPathSupport.waitUntil
import com.fenbenor.app.ui.StartPathSupport.withStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket

/** The launcher's route (SplashActivity → SplashRouter) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartUpRouteTest {

    /**
     * Installs TestProxySelector before the tests, so viaProxy's check that the app's client uses
     * it passes instead of skipping the test.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun installProxySelector() = StartPathSupport.installProxySelector()
    }

    /**
     * The real launcher intent starts the splash as the home screen would; setup() takes it to
     * resumed, which starts the route.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java, launcherIntent()).setup().get()

    @Test
    fun notOnboardedUserReachesWelcome() {
        val splash = launch()
        val started = Started(splash)
        // The route waits on backend calls; waitUntil returns once the first start is recorded.
        assertTrue(waitUntil { started.classes().isNotEmpty() })
        assertEquals(listOf(WelcomeActivity::class.java.name), started.classes())
        // The splash finishes itself once it has handed off to the welcome screen.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun onboardedUserReachesMainWithPendingScreensOnTop() {
        // Onboarded, terms accepted for the stand-in's terms version, changelog never seen.
        prefs().edit().putBoolean("invite_verified", true).putBoolean("tos_accepted", true)
            .putString("accepted_tos_version", "2026-03-19").apply()
        val splash = launch()
        val started = Started(splash)
        // Finishing marks the end of the route, so by then every start, including the screens
        // stacked over MainActivity, has been recorded.
        assertTrue(waitUntil { splash.isFinishing })
        // The profile pull sets the nickname the backend knows: without one the nickname screen is
        // stacked, else avatar setup while no avatar is stored; WhatsNew goes on top.
        val avatarType = StartPathSupport.context.getSharedPreferences("fenbenor_avatar", 0).getString("avatar_type", null)
        // The middle of the expected stack depends on what the backend returned: e.g. with a
        // nickname but no avatar_type stored, the list is MainActivity, AvatarSetupActivity,
        // WhatsNewActivity.
        val pending = when {
            prefs().getString("user_nickname", "").isNullOrEmpty() -> listOf(NicknameActivity::class.java.name)
            avatarType == null -> listOf(AvatarSetupActivity::class.java.name)
            else -> emptyList()
        }
        // WhatsNew is expected last because last_seen_changelog_version was not seeded.
        assertEquals(listOf(MainActivity::class.java.name) + pending + WhatsNewActivity::class.java.name, started.classes())
    }

    @Test
    fun unreachableBackendShowsRetryOverlayAndRetryRoutesOn() {
        val splash = launch()
        // The error overlay is added under the content root with a tag, so it is looked up by tag.
        val root = splash.requireViewById<ViewGroup>(android.R.id.content)
        // Nothing listens on port 9: every backend call fails while the overlay is due.
        viaProxy(9) {
            // Every call through the proxy on port 9 fails to connect, and the overlay appears
            // once the route gives up.
            assertTrue(waitUntil { root.findViewWithTag<android.view.View>("splashServerError") != null })
            // Retry while still offline: the fading overlay makes way for a new one.
            val first = root.findViewWithTag<android.view.View>("splashServerError")
            findText(first, splash.getString(R.string.splash_retry))!!.performClick()
            // Both conditions together show that the old overlay was detached and a new one added,
            // not the same view kept.
            assertTrue(waitUntil { first.parent == null && root.findViewWithTag<android.view.View>("splashServerError") != null })
        }
        // While the backend was unreachable, the splash started nothing.
        assertTrue(Started(splash).classes().isEmpty())
        // Retry, with the backend back: the route goes on to the welcome screen.
        val retry = findText(root, splash.getString(R.string.splash_retry))
        assertNotNull(retry)
        retry!!.performClick()
        val started = Started(splash)
        assertTrue(waitUntil { started.has(WelcomeActivity::class.java) })
    }

    @Test
    fun silentBackendEndsInTheRetryOverlayAfterSixSeconds() {
        // A server that takes the connection and never answers.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            val splash = launch()
            val root = splash.requireViewById<ViewGroup>(android.R.id.content)
            val start = SystemClock.uptimeMillis()
            viaProxy(silent.localPort) {
                // The socket is bound with a backlog, so connections are accepted but nothing is
                // ever read or answered; only the app's own timeout ends the calls.
                assertTrue(waitUntil { root.findViewWithTag<android.view.View>("splashServerError") != null })
            }
            // SystemClock here is the looper clock that waitUntil advances 50 ms a turn, so this
            // counts looper time: an overlay shown before 6000 ms fails.
            assertTrue(SystemClock.uptimeMillis() - start >= 6000)
        }
    }

    @Test
    fun newTermsVersionStacksTheTermsAgain() {
        // Accepted an older terms version; the stand-in's is 2026-03-19.
        prefs().edit().putBoolean("invite_verified", true).putBoolean("tos_accepted", true)
            .putString("accepted_tos_version", "2025-01-01").putString("last_seen_changelog_version", versionName()).apply()
        val splash = launch()
        val started = Started(splash)
        assertTrue(waitUntil { splash.isFinishing })
        // The route clears tos_accepted and stores the backend's terms version under
        // pending_tos_version.
        assertFalse(prefs().getBoolean("tos_accepted", true))
        assertEquals("2026-03-19", prefs().getString("pending_tos_version", null))
        // MainActivity is started first, and with the changelog marked seen for this version, the
        // terms screen is the last start, on top.
        assertEquals(MainActivity::class.java.name, started.classes().first())
        assertEquals(TosActivity::class.java.name, started.classes().last())
    }

    @Test
    fun bannedUserIsSentToTheBannedScreen() {
        // The user is otherwise fully onboarded, so the ban alone must divert the route.
        prefs().edit().putBoolean("invite_verified", true).putBoolean("tos_accepted", true)
            .putString("accepted_tos_version", "2026-03-19").apply()
        // The hash the app sends is passed to the second backend in BANNED_DEVICES.
        val device = com.fenbenor.app.network.ApiClient.getDeviceHash()
        // withStandIn returns null without running the block when the jar is absent; the assertion
        // below turns that into a failure.
        val ran = withStandIn(18183, env = mapOf("BANNED_DEVICES" to device)) {
            viaProxy(18183) {
                val splash = launch()
                val started = Started(splash)
                assertTrue(waitUntil { splash.isFinishing })
                // The banned screen must be the only start; MainActivity must not be started.
                assertEquals(listOf(BannedActivity::class.java.name), started.classes())
            }
        }
        assertTrue("stubs/backend/target/backend.jar not built (stubs/start.sh builds it)", ran != null)
    }
}
