package com.fenbenor.app.ui

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.StartPathSupport.Started
import com.fenbenor.app.ui.StartPathSupport.findText
import com.fenbenor.app.ui.StartPathSupport.prefs
import com.fenbenor.app.ui.StartPathSupport.versionName
import com.fenbenor.app.ui.StartPathSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The first-run screens after the splash, each through its own buttons, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun installProxySelector() = StartPathSupport.installProxySelector()
    }

    @Test
    fun inviteCodeVerifiesShowsRecoverySheetThenTerms() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.requireViewById<View>(R.id.haveInviteBtn).performClick()
        welcome.requireViewById<EditText>(R.id.inviteCodeInput).setText("FENBENOR")
        welcome.requireViewById<View>(R.id.verifyBtn).performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val skip = findText(sheet, welcome.getString(R.string.recovery_continue_without_copy))
        assertNotNull(skip)
        skip!!.performClick()
        assertTrue(prefs().getBoolean("invite_verified", false))
        assertTrue(prefs().getBoolean("recovery_shown", false))
        assertEquals(listOf(TosActivity::class.java.name), Started(welcome).classes())
    }

    @Test
    fun acceptingTermsStoresTheVersionAndGoesOnToNickname() {
        val tos = Robolectric.buildActivity(TosActivity::class.java).setup().get()
        val accept = tos.requireViewById<View>(R.id.acceptBtn)
        tos.requireViewById<CheckBox>(R.id.tosCheckbox).isChecked = true
        tos.requireViewById<CheckBox>(R.id.privacyCheckbox).isChecked = true
        accept.performClick()
        assertTrue(waitUntil { tos.isFinishing })
        assertTrue(prefs().getBoolean("tos_accepted", false))
        assertEquals("2026-03-19", prefs().getString("accepted_tos_version", null))
        // The profile pull sets the nickname the backend knows; without one the nickname screen follows.
        val next = Started(tos).classes().first()
        val expected = if (prefs().getString("user_nickname", "").isNullOrEmpty()) NicknameActivity::class.java else MainActivity::class.java
        assertEquals(expected.name, next)
    }

    @Test
    fun freeNicknameIsCheckedSubmittedAndLeadsToAvatarSetup() {
        val screen = Robolectric.buildActivity(NicknameActivity::class.java).setup().get()
        val nick = "tester" + (System.nanoTime() % 1_000_000)
        screen.requireViewById<EditText>(R.id.nicknameInput).setText(nick)
        val confirm = screen.requireViewById<View>(R.id.confirmBtn)
        assertFalse(confirm.isEnabled)
        // The availability check runs 500 ms after the last edit.
        assertTrue(waitUntil { confirm.isEnabled })
        assertEquals(screen.getString(R.string.nickname_status_available), screen.requireViewById<TextView>(R.id.nicknameStatus).text.toString())
        confirm.performClick()
        val started = Started(screen)
        assertTrue(waitUntil { started.classes().isNotEmpty() })
        val next = started.poll().single()
        assertEquals(AvatarSetupActivity::class.java.name, next.component!!.className)
        assertEquals(nick, next.getStringExtra("nickname"))
        assertEquals(nick, prefs().getString("user_nickname", null))
    }

    @Test
    fun closingWhatsNewMarksThisVersionSeen() {
        val screen = Robolectric.buildActivity(WhatsNewActivity::class.java).setup().get()
        waitUntil { screen.requireViewById<View>(R.id.progressBar).visibility == View.GONE }
        screen.requireViewById<View>(R.id.whatsNewContinueBtn).performClick()
        assertEquals(versionName(), prefs().getString("last_seen_changelog_version", null))
        assertTrue(screen.isFinishing)
    }
}
