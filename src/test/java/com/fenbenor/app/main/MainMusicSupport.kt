/*
 * Gives a Robolectric test base for the main screen, plus a small HTTP proxy. MainMusicBase runs
 * before each test: it gives the device a fresh ANDROID_ID and device hash, marks the network as
 * validated, and replays onboarding against the backend at BuildConfig.CORE_URL, both through
 * standIn calls and in local preferences. openMain must run before player() or the screen helpers,
 * because it binds the player service and keeps the activity controller that closeMain later tears
 * down. The looper helpers advance the paused main looper in small steps and sleep between them,
 * so the app's background threads can reach the backend in the meantime. GateProxy forwards HTTP
 * requests to the same backend and holds back the ones it is told to until it is released.
 */
package com.fenbenor.app.main

import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.BuildConfig
import com.fenbenor.app.R
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.MainActivity
import com.fenbenor.app.host.HostMedia
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID

/**
 * Drives the main screen as a user would: each test is a new, onboarded device (its own account on
 * the backend stand-in at BuildConfig.CORE_URL), the player service is bound as the media browser
 * finds it, and the main looper runs while the app's IO threads talk to the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [HostMedia.Extractor::class, HostMedia.Muxer::class])
@LooperMode(LooperMode.Mode.PAUSED)
abstract class MainMusicBase {
    /**
     * Every preference, service and system lookup in these helpers goes through this application
     * instance.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Set in onboardedDevice. It is the default dev of standIn, so backend calls act as this
     * test's device unless a test passes another.
     */
    lateinit var device: String
    /**
     * Kept only so closeMain can take the activity through pause, stop and destroy. It stays null
     * in tests that never call openMain.
     */
    private var controller: ActivityController<MainActivity>? = null
    /**
     * The service created in openMain. closeMain destroys it by hand, because Robolectric's
     * buildService leaves its lifecycle to the test.
     */
    private var service: FenbeNorService? = null

    // Catalog tracks of the stand-in.
    val northern = "aQ3vT9kLm2x"
    val paperBoats = "bR7wK2pZn4c"

    /**
     * JUnit runs this before every test, so no test inherits the device, account or preferences of
     * another.
     */
    @Before
    fun onboardedDevice() {
        // A random ANDROID_ID per test gives each test its own device and therefore its own
        // backend account.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "mm-" + UUID.randomUUID())
        // The cached deviceHash field of the ApiClient object is cleared by reflection. Otherwise
        // the hash read two lines below could still be the previous test's value rather than one
        // derived after the new ANDROID_ID.
        val hash = ApiClient::class.java.getDeclaredField("deviceHash")
        hash.isAccessible = true
        hash.set(ApiClient, null)
        // init has to come after the reset above, and getDeviceHash after init, so the device
        // field receives the new hash.
        ApiClient.init(app)
        device = ApiClient.getDeviceHash()
        HostMedia.install()
        // The phone is online: its active network has validated internet.
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        // The capabilities are attached to cm.activeNetwork. Code that asks the
        // ConnectivityManager whether that network has validated internet therefore sees the phone
        // as online.
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // What onboarding leaves behind: the verified invite, accepted terms, a nickname and an avatar.
        val nick = "mm" + (System.nanoTime() % 1_000_000)
        // The backend calls run in onboarding order: invite, then terms, then nickname. All of
        // them go as this test's device.
        standIn("POST", "/api/invite/verify", """{"code":"FENBENOR","device_id":"$device"}""")
        standIn("POST", "/api/tos/accept", "{}")
        standIn("POST", "/api/user/nickname", """{"nickname":"$nick"}""")
        // The local flags mirror the backend calls above. last_seen_changelog_version is set to
        // the installed package's versionName.
        prefs().edit()
            .putBoolean("invite_verified", true).putBoolean("recovery_shown", true)
            .putBoolean("tos_accepted", true).putString("accepted_tos_version", "2026-03-19")
            .putString("user_nickname", nick)
            .putString("last_seen_changelog_version", app.packageManager.getPackageInfo(app.packageName, 0).versionName)
            .apply()
        // The avatar lives in its own preferences file, separate from fenbenor_prefs.
        app.getSharedPreferences("fenbenor_avatar", Context.MODE_PRIVATE).edit().putString("avatar_type", "gradient").apply()
    }

    /**
     * Each step sits in its own try block, so a failure in one teardown step does not skip the
     * rest. All exceptions are swallowed.
     */
    @After
    fun closeMain() {
        // The safe calls make this a no-op for tests that never opened the main screen.
        try { controller?.pause()?.stop()?.destroy() } catch (_: Exception) {}
        try { service?.onDestroy() } catch (_: Exception) {}
        // The static instance is cleared after onDestroy, so player() and the next test cannot
        // reach this test's service.
        FenbeNorService.instance = null
        // The app's socket would carry this device's events into the next test.
        unnamed.SocketClient.disconnect()
        // The database is closed and its static instance cleared, so the next test opens a new
        // one.
        try { FenbeNorDatabase.instance?.close() } catch (_: Exception) {}
        FenbeNorDatabase.instance = null
    }

    /**
     * This is the app's main preferences file, the one onboardedDevice fills.
     */
    fun prefs() = app.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)

    /** The main screen as the launcher path opens it, with the player service behind its media browser. */
    fun openMain(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        // The service is created before the activity. The binder handed over below must already
        // exist when the activity's media browser binds.
        val s = Robolectric.buildService(FenbeNorService::class.java).create().get()
        service = s
        // Any bindService on the FenbeNorService component now connects to this service's binder
        // for the MediaBrowserServiceCompat interface, so the activity and the test share one
        // player.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FenbeNorService::class.java), s.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        // setup() takes the activity through create, start, resume and visible before the test
        // sees it.
        val c = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        controller = c
        val main = c.get()
        // The media controller arrives only after the browser connection completes, which needs
        // looper turns. That is why the method waits instead of returning straight after setup.
        waitUntil("the media controller") { main.mediaController != null }
        return main
    }

    /**
     * The !! throws unless openMain (or other code) has created the service.
     */
    fun player() = FenbeNorService.instance!!.musicPlayer

    // ---- looper ----

    fun waitUntil(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        // The timeout counts real wall-clock time, not the looper's simulated clock.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // In PAUSED looper mode nothing on the main thread runs until the test idles it. Each
            // turn runs the tasks due within the next 20 simulated milliseconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            // The real sleep gives the app's own background threads time to reach the backend
            // between looper turns.
            Thread.sleep(10)
        }
        // After the deadline the condition is checked one last time, so a condition that became
        // true during the final sleep still passes. Otherwise the assertion message names what
        // timed out.
        assertTrue("timed out waiting for $what", condition())
    }

    /**
     * Advances the main looper by ms of simulated time in 20 ms steps, with no condition to stop
     * early.
     */
    fun settle(ms: Long = 500) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
            // ms is consumed in whole 20 ms steps, so it rounds up. For example, settle(50) runs
            // three steps (50, 30, 10 left) and idles 60 ms.
            left -= 20
        }
    }

    // ---- screen ----

    fun feed(main: MainActivity): List<TrackItem> = main.feedAdapter.getTrackItems().map { it as TrackItem }

    /**
     * Selecting a tab by index, then settling 100 ms, lets the tab's listener and any posted work
     * run before the test looks at the screen.
     */
    fun tab(main: MainActivity, index: Int) {
        main.tabLayout.getTabAt(index)!!.select()
        settle(100)
    }

    /** Types [query] into the search field and presses the keyboard's search key. */
    fun search(main: MainActivity, query: String) {
        // Clicking searchBtn comes first, before the text is set. The method does not wait for
        // results, so callers wait on their own.
        main.findViewById<View>(R.id.searchBtn).performClick()
        main.searchEditText.setText(query)
        main.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** The row of the feed list at [position], scrolled into view. */
    fun row(main: MainActivity, position: Int): RecyclerView.ViewHolder {
        // Rows exist only for laid-out positions. The list is scrolled first, then re-laid out on
        // each poll until a holder for the position appears.
        val list = main.recyclerView
        list.scrollToPosition(position)
        var holder: RecyclerView.ViewHolder? = null
        waitUntil("row $position") {
            // The list is measured and laid out at a fixed 1080×1920, so the scroll takes effect
            // and the holders on screen are bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            // findViewHolderForAdapterPosition returns null while the position has no bound
            // holder, which keeps the wait going.
            holder = list.findViewHolderForAdapterPosition(position)
            holder != null
        }
        return holder!!
    }

    /**
     * The row position comes from the adapter's own lookup of the video id.
     */
    fun songRow(main: MainActivity, videoId: String) = row(main, main.feedAdapter.indexOfVideoId(videoId))

    /** Long-presses the song row: its options sheet opens once the row is released. */
    fun openSongSheet(main: MainActivity, videoId: String): View {
        // The dialog that was showing before is remembered, so an already open dialog is not taken
        // for the new sheet.
        val before = ShadowDialog.getLatestDialog()
        songRow(main, videoId).itemView.performLongClick()
        // The wait compares by identity (!==) and requires the new dialog to be showing.
        waitUntil("the song sheet") { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    /**
     * Returns null when no dialog has been shown or the latest one is hidden. Callers poll it
     * through waitUntil.
     */
    fun dialogRoot(): View? {
        val d: Dialog? = ShadowDialog.getLatestDialog()
        return if (d == null || !d.isShowing) null else d.window!!.decorView
    }

    /** The shown view whose text is [text], else the first whose text starts with it. */
    fun findText(view: View?, text: String): View? = findText(view, text, true) ?: findText(view, text, false)

    /**
     * Searches depth-first in child order and skips any view that is not VISIBLE, together with
     * its whole subtree. The public overload runs an exact pass over the whole tree before a
     * prefix pass. For example, searching "Play" returns a view reading "Play" even if a
     * "Playlist" view comes earlier in the tree.
     */
    private fun findText(view: View?, text: String, exact: Boolean): View? {
        if (view == null || view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString().let { if (exact) it == text else it.startsWith(text) }) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text, exact)?.let { return it }
        return null
    }

    /** Taps the shown view of the latest dialog whose text starts with [text] (or the clickable row around it). */
    fun tapInDialog(text: String) {
        // The wait covers dialogs that open or fill in asynchronously. The dialog root is looked
        // up again afterwards because the latest dialog may have changed.
        waitUntil("dialog text $text") { findText(dialogRoot(), text) != null }
        var view = findText(dialogRoot(), text)!!
        // Text views are often not clickable themselves. The loop climbs to the nearest clickable
        // ancestor and stops at the top of the view tree if none is clickable.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** Picks the entry of the latest list dialog (AlertDialog items) whose label starts with [text]. */
    fun pickInListDialog(text: String) {
        // This waits until the latest dialog is an AppCompat AlertDialog whose list has an
        // adapter. A framework AlertDialog never satisfies the cast.
        waitUntil("list item $text") { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.listView?.adapter != null }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val list = dialog.listView
        // Labels are compared by prefix. first() throws if no item matches.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith(text) }
        // The click goes through the ListView with a null item view, so the dialog's item listener
        // receives the index directly.
        list.performItemClick(null, index, index.toLong())
    }

    /**
     * Returns null when no toast has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)

    // ---- stand-in ----

    fun standIn(method: String, path: String, body: String? = null, dev: String = device): JsonObject =
        com.fenbenor.app.ui.StartPathSupport.standIn(method, path, body, dev)
}

/**
 * An HTTP proxy in front of the backend stand-in (used with StartPathSupport.viaProxy): it passes
 * every request on, except that those whose target contains [hold] wait until [release].
 */
class GateProxy(private val hold: String) : AutoCloseable {
    /**
     * Port 0 lets the OS pick a free port, which the port property exposes for the client to use.
     */
    private val server = java.net.ServerSocket(0)
    /**
     * One count means a single release() opens the gate for every held request, and requests that
     * arrive later pass without waiting.
     */
    private val gate = java.util.concurrent.CountDownLatch(1)
    val port: Int get() = server.localPort

    init {
        // The accept loop and each connection handler run on daemon threads, so a proxy that is
        // never closed does not keep the test JVM alive.
        kotlin.concurrent.thread(isDaemon = true) {
            while (!server.isClosed) {
                // accept() throws once close() has closed the socket, which ends the loop.
                val socket = try { server.accept() } catch (_: Exception) { break }
                // Each connection gets its own thread, so a held request does not block other
                // requests. Errors on a connection are dropped and the socket is closed.
                kotlin.concurrent.thread(isDaemon = true) { try { serve(socket) } catch (_: Exception) { } }
            }
        }
    }

    fun release() = gate.countDown()

    override fun close() {
        // Releasing before closing lets held requests finish rather than wait out their 60-second
        // limit.
        release()
        server.close()
    }

    /**
     * Handles one request per connection and always answers with Connection: close.
     */
    private fun serve(socket: java.net.Socket) = socket.use { s ->
        val input = java.io.BufferedInputStream(s.getInputStream())
        val head = ArrayList<String>()
        // Reads the request head byte by byte, ending each line at LF, dropping CR and stopping at
        // the first empty line. Reading through the same buffered stream leaves the body bytes in
        // place for readNBytes.
        while (true) {
            val line = StringBuilder()
            while (true) {
                val b = input.read()
                if (b < 0 || b == '\n'.code) break
                if (b != '\r'.code) line.append(b.toChar())
            }
            if (line.isEmpty()) break
            head.add(line.toString())
        }
        // The request line is split on spaces. Only the method and target are used, and the
        // protocol version is ignored.
        val (method, target) = head[0].split(" ")
        val headers = head.drop(1).map { it.substringBefore(":").trim() to it.substringAfter(":").trim() }
        // A missing Content-Length means an empty body.
        val length = headers.firstOrNull { it.first.equals("Content-Length", true) }?.second?.toInt() ?: 0
        val body = input.readNBytes(length)
        // Only targets containing hold wait, for at most 60 seconds. After that the request is
        // forwarded anyway.
        if (target.contains(hold)) gate.await(60, java.util.concurrent.TimeUnit.SECONDS)
        // An absolute target, as a client sends to a proxy, is used as it is. A path alone is
        // joined to BuildConfig.CORE_URL without a doubled slash.
        val url = URL(if (target.startsWith("http")) target else BuildConfig.CORE_URL.trimEnd('/') + target)
        // NO_PROXY keeps the forwarded call from going through any JVM-wide proxy setting.
        val c = url.openConnection(java.net.Proxy.NO_PROXY) as HttpURLConnection
        c.requestMethod = method
        // Host, connection and length headers are left for HttpURLConnection to set.
        // Accept-Encoding is dropped.
        for ((k, v) in headers) if (k.lowercase() !in setOf("host", "connection", "proxy-connection", "content-length", "accept-encoding")) c.setRequestProperty(k, v)
        if (length > 0) {
            c.doOutput = true
            c.outputStream.use { it.write(body) }
        }
        val code = c.responseCode
        // Codes of 400 and above are read from errorStream. A null stream becomes an empty body.
        val bytes = (if (code < 400) c.inputStream else c.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
        val out = s.getOutputStream()
        // The status line carries the backend's code with a fixed reason phrase. Content-Type
        // falls back to application/json.
        out.write(("HTTP/1.1 $code X\r\nContent-Type: ${c.contentType ?: "application/json"}\r\n" +
            "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray())
        out.write(bytes)
        out.flush()
    }
}
