/*
 * Checks SplashActivity.compareVersions directly, then launches the splash against a second
 * backend process that withStandIn starts with a minimum or recommended version above the
 * installed one. viaProxy points the app's client at that process's port. Each process has its own
 * port and is stopped when its block ends. A missing jar makes withStandIn return null, which the
 * last assertion of each test reports as a failure. The settings test reaches the update screen
 * from SettingsActivity rather than through the route.
 */
package com.fenbenor.app.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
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
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The version gate of the start-up route: the comparison rule, a forced update, and a skipped soft
 * update that is not offered again on this version. The versions come from a second backend
 * stand-in started with --min-version / --recommended-version, reached through a proxy setting.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateGateTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun installProxySelector() = StartPathSupport.installProxySelector()
    }

    @Test
    fun compareVersionsOrdersNumericPartsAndPadsShorterVersions() {
        // The activity is only created, not set up, and is passed to compareVersions as its first
        // argument.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).get()
        // signum reduces any comparison result to -1, 0 or 1.
        fun cmp(a: String, b: String) = Integer.signum(SplashActivity.compareVersions(splash, a, b))
        assertEquals(-1, cmp("1.0.0", "1.0.1"))
        // Parts compare as numbers, not text: 9 < 10, although as strings "1.9" sorts after
        // "1.10".
        assertEquals(-1, cmp("1.9", "1.10"))
        assertEquals(1, cmp("2.0", "1.99.99"))
        // A missing part counts as zero, so 1.2 equals 1.2.0.
        assertEquals(0, cmp("1.2", "1.2.0"))
        // A non-numeric part compares equal to 0 here, so 1.x equals 1.0.
        assertEquals(0, cmp("1.x", "1.0"))
    }

    /** Launches the splash with [intent] and returns what its route started. */
    private fun route(intent: Intent): Started {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        val started = Started(splash)
        // Returns as soon as the first start is recorded; callers check it with single() or the
        // full list.
        assertTrue(waitUntil { started.classes().isNotEmpty() })
        return started
    }

    @Test
    fun belowMinimumVersionIsForcedToUpdate() {
        // Both versions lie above the installed one, and the minimum is what makes the update
        // forced.
        val ran = withStandIn(18081, "--min-version", "99.0", "--recommended-version", "99.0") {
            viaProxy(18081) {
                // single() fails if the route started anything besides the update screen.
                val update = route(launcherIntent()).poll().single()
                assertEquals(UpdateActivity::class.java.name, update.component!!.className)
                assertTrue(update.getBooleanExtra("force", false))
                // The minimum version reaches the update screen as an intent extra.
                assertEquals("99.0", update.getStringExtra("min_version"))
                // The forced screen offers no skip.
                val screen = Robolectric.buildActivity(UpdateActivity::class.java, update).setup().get()
                assertEquals(android.view.View.GONE, screen.skipBtn.visibility)
            }
        }
        assertTrue("stubs/backend/target/backend.jar not built (stubs/start.sh builds it)", ran != null)
    }

    @Test
    fun skippedSoftUpdateIsNotOfferedAgainOnThisVersion() {
        // Only a recommended version is given, so the offer is expected to be soft.
        val ran = withStandIn(18082, "--recommended-version", "99.0") {
            viaProxy(18082) {
                val offer = route(launcherIntent()).poll().single()
                assertEquals(UpdateActivity::class.java.name, offer.component!!.className)
                // The default of true makes a missing force extra fail this check.
                assertFalse(offer.getBooleanExtra("force", true))
                // Skip: remembered for the installed version, and the route goes on.
                val screen = Robolectric.buildActivity(UpdateActivity::class.java, offer).setup().get()
                screen.requireViewById<android.view.View>(R.id.skipBtn).performClick()
                // The skip is stored under KEY_UPDATE_SKIPPED_ON as the installed version name.
                assertEquals(versionName(), prefs().getString(SplashActivity.KEY_UPDATE_SKIPPED_ON, null))
                val back = Started(screen).poll().single()
                // After the skip, the update screen starts the splash again so the route
                // continues.
                assertEquals(SplashActivity::class.java.name, back.component!!.className)
                // A later cold start on the same version passes the gate without the extra.
                assertEquals(listOf(WelcomeActivity::class.java.name), route(launcherIntent()).classes())
            }
        }
        assertTrue("stubs/backend/target/backend.jar not built (stubs/start.sh builds it)", ran != null)
    }

    @Test
    fun settingsUpdateButtonShowsTheNewVersion() {
        val ran = withStandIn(18083, "--recommended-version", "99.0") {
            viaProxy(18083) {
                // Settings requests the versions on its own; the badge becomes visible once the
                // answer carries the newer recommended version.
                val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
                assertTrue(waitUntil { settings.requireViewById<View>(R.id.updateBadge).visibility == View.VISIBLE })
                settings.requireViewById<View>(R.id.versionRow).performClick()
                // A lambda, so each call searches the latest dialog again until the update button
                // is present.
                val update = { findText(ShadowDialog.getLatestDialog().window!!.decorView, settings.getString(R.string.dialog_update)) }
                assertTrue(waitUntil { update() != null })
                update()!!.performClick()
                // The update screen is built from the last intent Settings started, the one sent
                // by the dialog's button.
                val screen = Robolectric.buildActivity(UpdateActivity::class.java, Started(settings).poll().last()).setup().get()
                val versions = screen.requireViewById<TextView>(R.id.updateVersions)
                // The message argument shows the actual text on failure; the expected text is the
                // format filled with the installed version and 99.0.
                assertTrue(versions.text.toString(), waitUntil { versions.text.toString() == screen.getString(R.string.update_versions_fmt, versionName(), "99.0") })
                // Back (as Later) returns to Settings, not to the start-up route.
                screen.onBackPressedDispatcher.onBackPressed()
                // Finishing with no new start shows that Back leaves the update screen without
                // starting the splash.
                assertTrue(screen.isFinishing && Started(screen).poll().isEmpty())
            }
        }
        // As above, a null from withStandIn means the block never ran, which fails here.
        assertTrue("stubs/backend/target/backend.jar not built (stubs/start.sh builds it)", ran != null)
    }
}
