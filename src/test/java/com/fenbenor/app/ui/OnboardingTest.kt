/*
 * Drives each first-run screen in Robolectric by clicking its buttons, then checks what it stored
 * in the shared preferences and which activity it started next. The screens talk to the local test
 * backend on the app's background threads, so the tests call waitUntil to turn the main looper
 * until a dialog, toast, enabled button or finish shows that the work completed. Started gathers
 * the started intents in start order. Where a test needs backend state, it first sets it up with
 * direct standIn requests, and freshDevice is called where a separate device is needed.
 */
package com.fenbenor.app.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.fenbenor.app.R
import com.fenbenor.app.ui.StartPathSupport.Started
import com.fenbenor.app.ui.StartPathSupport.findText
import com.fenbenor.app.ui.StartPathSupport.prefs
import com.fenbenor.app.ui.StartPathSupport.standIn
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.LocaleContextWrapper
import java.time.Duration

/** The first-run screens after the splash, each through its own buttons, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * Runs once before the class's tests, so an HTTP client the app builds afterwards takes
     * TestProxySelector as its proxy selector.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun installProxySelector() = StartPathSupport.installProxySelector()
    }

    @Test
    fun inviteCodeVerifiesShowsRecoverySheetThenTerms() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the clicks.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.requireViewById<View>(R.id.haveInviteBtn).performClick()
        welcome.requireViewById<EditText>(R.id.inviteCodeInput).setText("FENBENOR")
        welcome.requireViewById<View>(R.id.verifyBtn).performClick()
        // Verification is a network call off the main thread; waitUntil turns the looper until the
        // recovery sheet shows, up to its 15 s default.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // findText matches only visible views, so a null here means the button is missing or
        // hidden on the sheet.
        val skip = findText(sheet, welcome.getString(R.string.recovery_continue_without_copy))
        assertNotNull(skip)
        skip!!.performClick()
        // Both flags are read straight after the click, so they must be stored without further
        // looper turns.
        assertTrue(prefs().getBoolean("invite_verified", false))
        assertTrue(prefs().getBoolean("recovery_shown", false))
        // List equality requires exactly one start, the terms screen; any extra start fails it.
        assertEquals(listOf(TosActivity::class.java.name), Started(welcome).classes())
    }

    @Test
    fun acceptingTermsStoresTheVersionAndGoesOnToNickname() {
        val tos = Robolectric.buildActivity(TosActivity::class.java).setup().get()
        val accept = tos.requireViewById<View>(R.id.acceptBtn)
        // Both boxes are ticked before the click, so the case with one box unticked is not covered
        // here.
        tos.requireViewById<CheckBox>(R.id.tosCheckbox).isChecked = true
        tos.requireViewById<CheckBox>(R.id.privacyCheckbox).isChecked = true
        accept.performClick()
        // Accepting involves backend work; the screen finishing is the sign that it completed.
        assertTrue(waitUntil { tos.isFinishing })
        assertTrue(prefs().getBoolean("tos_accepted", false))
        // The stored version must equal the terms version served by the test backend, the same
        // value StartUpRouteTest seeds as already accepted.
        assertEquals("2026-03-19", prefs().getString("accepted_tos_version", null))
        // The profile pull sets the nickname the backend knows; without one the nickname screen follows.
        val next = Started(tos).classes().first()
        // The expectation is derived from backend state: getString falls back to the empty default
        // when no nickname is stored, which selects NicknameActivity; any stored nickname selects
        // MainActivity.
        val expected = if (prefs().getString("user_nickname", "").isNullOrEmpty()) NicknameActivity::class.java else MainActivity::class.java
        assertEquals(expected.name, next)
    }

    @Test
    fun freeNicknameIsCheckedSubmittedAndLeadsToAvatarSetup() {
        // Joins the backend with the same device hash the app sends, so the nickname calls act on
        // an existing account.
        standIn("POST", "/api/invite/verify", "{\"code\":\"FENBENOR\"}", com.fenbenor.app.network.ApiClient.getDeviceHash()) // the screen follows joining
        val screen = Robolectric.buildActivity(NicknameActivity::class.java).setup().get()
        // The suffix keeps the nickname unlikely to be taken by earlier runs on the same backend;
        // e.g. nanoTime 123456789012 gives tester789012.
        val nick = "tester" + (System.nanoTime() % 1_000_000)
        screen.requireViewById<EditText>(R.id.nicknameInput).setText(nick)
        val confirm = screen.requireViewById<View>(R.id.confirmBtn)
        // Right after the text is set, before any availability answer, the confirm button stays
        // disabled.
        assertFalse(confirm.isEnabled)
        // The availability check runs 500 ms after the last edit.
        assertTrue(waitUntil { confirm.isEnabled })
        assertEquals(screen.getString(R.string.nickname_status_available), screen.requireViewById<TextView>(R.id.nicknameStatus).text.toString())
        confirm.performClick()
        val started = Started(screen)
        // The submit runs off the main thread; the avatar setup start appears only after it
        // returns.
        assertTrue(waitUntil { started.classes().isNotEmpty() })
        // single() fails if the submit started more than one activity.
        val next = started.poll().single()
        assertEquals(AvatarSetupActivity::class.java.name, next.component!!.className)
        // The nickname goes to AvatarSetupActivity both as an intent extra and into the
        // preferences.
        assertEquals(nick, next.getStringExtra("nickname"))
        assertEquals(nick, prefs().getString("user_nickname", null))
    }

    @Test
    fun closingWhatsNewMarksThisVersionSeen() {
        val screen = Robolectric.buildActivity(WhatsNewActivity::class.java).setup().get()
        // The result is ignored: if loading does not finish within the timeout, the test still
        // clicks continue.
        waitUntil { screen.requireViewById<View>(R.id.progressBar).visibility == View.GONE }
        screen.requireViewById<View>(R.id.whatsNewContinueBtn).performClick()
        // The stored version name is what StartUpRouteTest seeds to show this version's changelog
        // as already seen.
        assertEquals(versionName(), prefs().getString("last_seen_changelog_version", null))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun recoveryPhraseRestoresTheAccountAndCopyingThePhraseContinues() {
        // A new ANDROID_ID and a cleared cached hash make this device distinct from the account
        // made below, so the restore crosses devices.
        StartPathSupport.freshDevice()
        // An account made on another phone, with one liked song.
        val other = "sp-other-" + System.nanoTime()
        // Creates the account as device other and keeps the recovery phrase the backend returns
        // for it.
        val phrase = standIn("POST", "/api/invite/verify", "{\"code\":\"WELCOME1\"}", other)["recovery_phrase"].asString
        standIn("POST", "/api/library?type=liked", "{\"video_id\":\"rcvSong0001\",\"title\":\"Song\",\"artist\":\"Band\"}", other)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.requireViewById<View>(R.id.haveRecoveryBtn).performClick()
        welcome.requireViewById<EditText>(R.id.recoveryInput).setText(phrase)
        welcome.requireViewById<View>(R.id.recoveryVerifyBtn).performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The liked songs come back from the account.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == welcome.getString(R.string.welcome_recovery_liked_restored_fmt, 1) })
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The sheet must display the restored phrase itself, matched as exact text.
        assertNotNull(findText(sheet, phrase))
        findText(sheet, welcome.getString(R.string.recovery_copy_and_continue))!!.performClick()
        val clipboard = welcome.getSystemService(ClipboardManager::class.java)
        // Copy and continue puts the phrase on the clipboard as the first item of the primary
        // clip.
        assertEquals(phrase, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(prefs().getBoolean("invite_verified", false))
        assertEquals(listOf(TosActivity::class.java.name), Started(welcome).classes())
    }

    @Test
    fun languagePickedOnWelcomeIsStoredAndItsFlagShown() {
        // The controller is kept so the lookups after the language change go through
        // controller.get().
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        controller.get().requireViewById<View>(R.id.languageButton).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks the third entry (position 2) of the picker list; the checks below expect that
        // entry to set "lt".
        picker.listView.performItemClick(null, 2, 2)
        // Idling runs the click handler and anything it posts before the setting is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("lt", LocaleContextWrapper.getLanguageSetting(StartPathSupport.context))
        // The screen is made again in the new language, with its flag.
        val flag = controller.get().requireViewById<TextView>(R.id.languageFlag).text.toString()
        assertEquals(StartPathSupport.context.getString(R.string.language_flag_lt), flag)
        // The invite button's label is compared with its text in the chosen language, which shows
        // that the screen's strings were loaded again.
        assertEquals("Turiu kvietimo kodą", controller.get().requireViewById<TextView>(R.id.haveInviteBtn).text.toString())
    }

    @Test
    fun firstRunAvatarChoiceLeadsToTheWelcomeDoneScreen() {
        // The nickname extra matches what NicknameActivity hands over after submitting.
        val intent = Intent(StartPathSupport.context, AvatarSetupActivity::class.java).putExtra("nickname", "Ona")
        val setup = Robolectric.buildActivity(AvatarSetupActivity::class.java, intent).setup().get()
        // No way back on the first run.
        assertEquals(View.GONE, setup.requireViewById<View>(R.id.btnBack).visibility)
        setup.requireViewById<View>(R.id.btnUploadPhoto).performClick()
        // The upload screen is started for a result, and the request code is checked so the result
        // below goes back under that same code.
        val upload = shadowOf(setup).nextStartedActivityForResult
        assertEquals(PhotoUploadActivity::class.java.name, upload.intent.component!!.className)
        assertEquals(1001, upload.requestCode)
        // receiveResult delivers RESULT_OK for that intent to the activity without running the
        // upload screen.
        shadowOf(setup).receiveResult(upload.intent, Activity.RESULT_OK, null)
        // After a successful upload the route goes on to the done screen, with WhatsNew started
        // after it; the list equality fixes that order.
        val started = listOf(PhotoUploadActivity::class.java, WelcomeSuccessActivity::class.java, WhatsNewActivity::class.java).map { it.name }
        assertEquals(started, Started(setup).classes())
        assertTrue(setup.isFinishing)
    }

    @Test
    fun welcomeDoneGreetsByNicknameThenOpensMain() {
        // The greeting reads the nickname from the preferences, so it is stored before the
        // activity is built.
        prefs().edit().putString("user_nickname", "Ona").apply()
        val screen = Robolectric.buildActivity(WelcomeSuccessActivity::class.java).setup().get()
        assertEquals(screen.getString(R.string.welcome_success_hello, "Ona"), screen.requireViewById<TextView>(R.id.successSubtitle).text.toString())
        // The greeting stays 2.5 s, then fades out into the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals(listOf(MainActivity::class.java.name), Started(screen).classes())
        assertTrue(screen.isFinishing)
    }
}
