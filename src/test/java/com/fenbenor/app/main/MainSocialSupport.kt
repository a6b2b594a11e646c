package com.fenbenor.app.main

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.social.Peer
import com.fenbenor.app.ui.MainActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.AvatarPresets
import unnamed.AvatarStore
import unnamed.DiceBearAvatar
import java.time.Duration
import java.util.UUID

/**
 * Shared steps of the main-screen social tests: a fresh device with an onboarded account on the
 * backend stand-in (127.0.0.1:8080), MainActivity started as Android starts it, and friends acting
 * from their own devices over the stand-in's HTTP and /ws API.
 */
object MainSocialSupport {
    val app: Application get() = RuntimeEnvironment.getApplication()
    private val http = OkHttpClient()

    /** A new device (own ANDROID_ID, so its own account), with the network up and validated as on a phone. */
    fun newDevice(): String {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "ms-" + UUID.randomUUID())
        ApiClient::class.java.getDeclaredField("deviceHash").apply { isAccessible = true }.set(ApiClient, null)
        ApiClient.init(app)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork
        if (network != null) {
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(cm).setNetworkCapabilities(network, caps)
        }
        return ApiClient.getDeviceHash()
    }

    fun nick(prefix: String) = prefix + (System.nanoTime() % 100_000_000)

    /**
     * The onboarding as the app walks it: invite code verified, recovery shown, terms accepted,
     * nickname taken, avatar saved and this version's changelog seen. Returns the account's id.
     */
    fun onboard(nickname: String): Int {
        val me = call(ApiClient.getDeviceHash(), "POST", "/api/invite/verify", Peer.json("code" to "FENBENOR", "device_id" to ApiClient.getDeviceHash()))
        call(ApiClient.getDeviceHash(), "POST", "/api/tos/accept", JsonObject())
        call(ApiClient.getDeviceHash(), "POST", "/api/user/nickname", Peer.json("nickname" to nickname))
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        app.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("invite_verified", true).putBoolean("recovery_shown", true)
            .putBoolean("tos_accepted", true).putString("accepted_tos_version", "2026-03-19")
            .putString("user_nickname", nickname).putString("last_seen_changelog_version", version).commit()
        AvatarStore.save(app, DiceBearAvatar(AvatarPresets.maleDefaults()))
        return me["invite_id"].asInt
    }

    /** A request to the stand-in as [device]. */
    fun call(device: String, method: String, path: String, body: JsonObject? = null): JsonObject {
        val builder = Request.Builder().url(ApiClient.baseUrlForHealthCheck + path).header("X-VX-Device", device)
        if (body != null) builder.method(method, body.toString().toRequestBody("application/json".toMediaType()))
        http.newCall(builder.build()).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** A second user on their own device; [inviteCode] null joins with a seed code (no friend of mine). */
    class Friend(val nickname: String, inviteCode: String? = null) {
        val device = "ms-peer-" + UUID.randomUUID()
        val peer = Peer(device)
        val id: Int = peer.post("/api/invite/verify", "code" to (inviteCode ?: "WELCOME1"))["invite_id"].asInt
        private var socket: WebSocket? = null
        /** The socket events this friend's device received. */
        val heard = java.util.concurrent.CopyOnWriteArrayList<JsonObject>()

        init {
            peer.post("/api/user/nickname", "nickname" to nickname)
        }

        fun get(path: String) = call(device, "GET", path)

        /** This friend's socket on the stand-in (opened on first use). */
        fun socket(): WebSocket = socket ?: http.newWebSocket(
            Request.Builder().url(ApiClient.baseUrlForHealthCheck.replace("http://", "ws://") + "/ws?device_id=$device").build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { heard.add(JsonParser.parseString(text).asJsonObject) }
            }).also { socket = it }

        /** Sends a socket event from this friend's device. */
        fun emit(type: String, data: JsonObject) {
            socket().send(JsonObject().apply { addProperty("type", type); add("data", data) }.toString())
        }

        fun close() { socket?.close(1000, "bye") }
    }

    /** A friend from my own invite: the invite tree makes us friends. */
    fun invitedFriend(nickname: String): Friend {
        val code = call(ApiClient.getDeviceHash(), "POST", "/api/invite/generate", JsonObject())["code"].asString
        return Friend(nickname, code)
    }

    /** The main screen as the launcher starts it (Robolectric binds no service: the browser gets the real one). */
    fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        val service = Robolectric.buildService(FenbeNorService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FenbeNorService::class.java), service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        // The app's socket carries no identity: the stand-in gives it to the device last seen on REST from here.
        call(ApiClient.getDeviceHash(), "GET", "/api/invite/status")
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent ?: Intent(app, MainActivity::class.java)).setup()
        settle(300)
        return controller
    }

    /** Runs the main looper by bounded steps (its clock too) while the app's IO threads answer. */
    fun waitUntil(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", condition())
    }

    fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
            left -= 50
        }
    }

    fun MainActivity.tab(index: Int) = tabLayout.getTabAt(index)!!.view.performClick()

    fun dialogRoot(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    /** The first shown view under [root] whose text is [text], else the first whose text starts with it. */
    fun findText(root: View?, text: String): View? = findText(root, text, true) ?: findText(root, text, false)

    private fun findText(root: View?, text: String, exact: Boolean): View? {
        if (root == null || root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString().let { if (exact) it == text else it.startsWith(text) }) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text, exact)?.let { return it }
        return null
    }

    /** Taps the shown text, on the clickable row around it when the text itself is not. */
    fun tap(view: View) {
        var v = view
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /** Waits for [text] under [root] and taps it. */
    fun tapText(root: () -> View?, text: String) {
        waitUntil("\"$text\" shown") { findText(root(), text) != null }
        tap(findText(root(), text)!!)
    }
}
