/*
 * Covers pairing from both sides against the server. TvPairingActivity shows a code grouped as
 * "ddd ddd" with a QR image. Once a phone confirms the code, it stores tv_paired and starts
 * TvMainActivity. Server state is arranged first with raw posts through TvSupport (unpair-self,
 * request, confirm), then the activity is built and watched through started(). The phone side
 * opens TvPairQrGenerator's link in TvPairDeepLinkActivity and confirms in the dialog it shows.
 */
package com.fenbenor.app.tv

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.fenbenor.app.ui.TvPairDeepLinkActivity
import com.fenbenor.app.ui.tv.TvPairQrGenerator
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.fenbenor.app.R
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.tv.TvSupport.prefs
import com.fenbenor.app.tv.TvSupport.started
import com.fenbenor.app.tv.TvSupport.waitUntil
import com.fenbenor.app.ui.tv.TvMainActivity
import com.fenbenor.app.ui.tv.TvPairingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Pairing on the TV: a code and QR are shown; once a phone confirms the code, polling opens the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvPairingTest : TvTest() {

    @Test
    fun codeConfirmedByPhoneLeadsToMain() {
        val pairing = Robolectric.buildActivity(TvPairingActivity::class.java).setup().get()
        val codeText = pairing.requireViewById<TextView>(R.id.tvPairingCode)
        // The code shows only after the activity's request, so the test polls until the text has
        // the grouped form, such as 482 913.
        assertTrue(waitUntil { codeText.text.matches(Regex("\\d{3} \\d{3}")) })
        val qr = pairing.requireViewById<android.widget.ImageView>(R.id.tvPairingQr)
        // The QR view must already hold a drawable once the code is shown.
        assertNotNull(qr.drawable)

        // The phone confirms the code shown on the TV.
        val code = codeText.text.toString().replace(" ", "")
        // The shown code without its space (482 913 becomes 482913) is what a new phone confirms.
        // The reply is the assertion message, so a failure prints it.
        val reply = TvSupport.postAs(TvSupport.newPhone(), "/api/tv/pair/confirm", "{\"code\":\"$code\"}")
        assertTrue(reply, reply.contains("\"success\":true"))

        val started = started(pairing)
        // The test waits for any started activity, then requires that it is only the main screen,
        // with tv_paired stored true and the pairing screen finishing.
        assertTrue(waitUntil { started.classes().isNotEmpty() })
        assertEquals(listOf(TvMainActivity::class.java.name), started.classes())
        assertTrue(prefs().getBoolean("tv_paired", false))
        assertTrue(pairing.isFinishing)
    }

    /** Pairs this TV with a phone account on the stand-in only (the TV's local flag is left as it is). */
    private fun pairedOnServer() {
        val tv = ApiClient.getDeviceHash()
        // unpair-self drops any earlier pairing of this TV, so request returns a new code for the
        // phone to confirm.
        TvSupport.postAs(tv, "/api/tv/pair/unpair-self", "{}")
        val code = Regex("\"code\":\"(\\d+)\"").find(TvSupport.postAs(tv, "/api/tv/pair/request", "{}"))!!.groupValues[1]
        assertTrue(TvSupport.postAs(TvSupport.newPhone(), "/api/tv/pair/confirm", "{\"code\":\"$code\"}").contains("\"success\":true"))
    }

    @Test
    fun alreadyPairedWithLocalFlagGoesStraightToMain() {
        pairedOnServer()
        // With the server pairing and the local flag both set, the pairing screen must go straight
        // to the main screen.
        prefs().edit().putBoolean("tv_paired", true).commit()
        val pairing = Robolectric.buildActivity(TvPairingActivity::class.java).setup().get()
        val started = started(pairing)
        assertTrue(waitUntil { started.classes().isNotEmpty() })
        assertEquals(listOf(TvMainActivity::class.java.name), started.classes())
    }

    @Test
    fun alreadyPairedWithoutLocalFlagUnpairsAndShowsANewCode() {
        pairedOnServer()
        // Here only the server knows of the pairing. The screen must show a fresh grouped code and
        // start nothing.
        val pairing = Robolectric.buildActivity(TvPairingActivity::class.java).setup().get()
        val codeText = pairing.requireViewById<TextView>(R.id.tvPairingCode)
        assertTrue(waitUntil { codeText.text.matches(Regex("\\d{3} \\d{3}")) })
        assertTrue(started(pairing).classes().isEmpty())
    }

    @Test
    fun phoneConfirmsTheQrDeepLink() {
        // Another TV shows a code; this app, as the phone (joined by invite code), opens the QR's link and confirms it.
        TvSupport.postAs(ApiClient.getDeviceHash(), "/api/invite/verify", "{\"code\":\"FENBENOR\"}")
        // A fixed device name serves as the second TV. Its unpair-self and request give it a code
        // of its own.
        val otherTv = "tvtests-other-tv"
        TvSupport.postAs(otherTv, "/api/tv/pair/unpair-self", "{}")
        val code = Regex("\"code\":\"(\\d+)\"").find(TvSupport.postAs(otherTv, "/api/tv/pair/request", "{}"))!!.groupValues[1]
        // pairUrl(code) is the QR's link. setPackage keeps it inside this app, so
        // TvPairDeepLinkActivity handles it.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(TvPairQrGenerator.pairUrl(code))).setPackage(TvSupport.app.packageName)
        val activity = Robolectric.buildActivity(TvPairDeepLinkActivity::class.java, link).setup().get()
        // The confirmation sheet is read as the latest dialog shown.
        val sheet = ShadowDialog.getLatestDialog()
        sheet.requireViewById<android.view.View>(R.id.tvPairConfirmBtn).performClick()
        // After the confirm click, the activity must finish and show the phone success toast.
        assertTrue(waitUntil { activity.isFinishing })
        assertEquals(activity.getString(R.string.tv_pair_phone_success), ShadowToast.getTextOfLatestToast())
        // The other TV's status for the code must now contain "paired".
        assertTrue(TvSupport.requestAs(otherTv, "GET", "/api/tv/pair/status/$code").contains("\"paired\""))
    }

    @Test
    fun expiredCodeIsReplacedByANewOne() {
        val pairing = Robolectric.buildActivity(TvPairingActivity::class.java).setup().get()
        val codeText = pairing.requireViewById<TextView>(R.id.tvPairingCode)
        assertTrue(waitUntil { codeText.text.matches(Regex("\\d{3} \\d{3}")) })
        val first = codeText.text.toString()
        // A newer request of this TV makes the server drop the shown code: its status turns expired.
        TvSupport.postAs(ApiClient.getDeviceHash(), "/api/tv/pair/request", "{}")
        // Both conditions must hold: the text is a well-formed grouped code, and it differs from
        // the first one. An interim or blank text fails the regex.
        assertTrue(waitUntil { codeText.text.matches(Regex("\\d{3} \\d{3}")) && codeText.text.toString() != first })
        assertTrue(started(pairing).classes().isEmpty())
    }
}
