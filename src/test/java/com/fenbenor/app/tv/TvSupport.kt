package com.fenbenor.app.tv

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.fenbenor.app.data.db.FenbeNorDatabase
import com.fenbenor.app.network.ApiClient
import com.fenbenor.app.ui.tv.TvGridAdapter
import com.fenbenor.app.ui.tv.TvMainActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenbenor.app.service.FenbeNorService
import com.fenbenor.app.ui.StartPathSupport
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL

/**
 * Shared set-up of the TV tests. The app talks to the backend stand-in at BuildConfig.CORE_URL
 * (127.0.0.1:8080, `bash stubs/start.sh`). When that one does not answer, a private stand-in
 * (stubs/backend/target/backend.jar) on [PRIVATE_PORT] answers in its place through the test proxy.
 */
/** The TV tests' common frame: the proxy selector, then per test the stand-in and service set-up and teardown. */
abstract class TvTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun proxy() = TvSupport.installProxySelector()
    }

    @Before
    fun setUp() = TvSupport.setUp()

    @After
    fun tearDown() = TvSupport.tearDown()
}

object TvSupport {
    const val PRIVATE_PORT = 18093

    val app: Context get() = RuntimeEnvironment.getApplication()

    fun prefs(): SharedPreferences = app.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)

    /** Call from @BeforeClass: the app's HTTP clients take the test proxy selector when built. */
    fun installProxySelector() = StartPathSupport.installProxySelector()

    /** Call from @Before: picks the stand-in, starts WorkManager, binds the media service. */
    fun setUp() {
        if (System.getenv("TV_LOG") == "1") org.robolectric.shadows.ShadowLog.stream = System.out
        // TV_PRIVATE_STANDIN=1 (environment): always a private stand-in, away from other test runs' devices.
        val shared = System.getenv("TV_PRIVATE_STANDIN") != "1" && answers(java.net.URI(com.fenbenor.app.BuildConfig.CORE_URL).port)
        StartPathSupport.TestProxySelector.port = if (shared) 0 else startPrivate(PRIVATE_PORT)
        ApiClient.client.connectionPool.evictAll()
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().build())
        val service = Robolectric.buildService(FenbeNorService::class.java).create().also { serviceController = it }.get()
        val binder = service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        shadowOf(RuntimeEnvironment.getApplication())
            .setComponentNameAndServiceForBindService(ComponentName(app, FenbeNorService::class.java), binder)
    }

    private var serviceController: org.robolectric.android.controller.ServiceController<FenbeNorService>? = null

    /** Call from @After: the process-wide socket, service and database of one test don't reach the next. */
    fun tearDown() {
        unnamed.SocketClient.disconnect()
        unnamed.SocketClient.listeners.removeIf { it is Activity } // the app's own listeners stay (added once per process)
        try { serviceController?.destroy() } catch (_: Exception) {}
        serviceController = null
        FenbeNorService.instance = null
        // dropped, not closed: closing while an IO thread still opens it deadlocks in Room's locks
        FenbeNorDatabase.instance = null
    }

    /** The base URL the test itself calls the stand-in on (the one the app reaches). */
    fun standInUrl(): String =
        "http://127.0.0.1:" + (StartPathSupport.TestProxySelector.port.takeIf { it != 0 } ?: java.net.URI(com.fenbenor.app.BuildConfig.CORE_URL).port)

    /** A phone device id of its own for each call, so no account runs into the stand-in's TV limit; joined by invite code. */
    fun newPhone(): String = ("tvtests-phone-" + java.util.UUID.randomUUID().toString().take(8)).also { postAs(it, "/api/invite/verify", "{\"code\":\"FENBENOR\"}") }

    /** A paired TV that already chose its content (paired with a phone on the stand-in, where it has no account yet). */
    fun pairedTv(mode: String = "browse") {
        prefs().edit().putBoolean("tv_paired", true).putString("tv_content_mode", mode).commit()
        val tv = ApiClient.getDeviceHash()
        if (requestAs(tv, "GET", "/api/user/sync").contains("\"invite_id\"")) return
        val code = Regex("\"code\":\"(\\d+)\"").find(postAs(tv, "/api/tv/pair/request", "{}"))!!.groupValues[1]
        check(postAs(newPhone(), "/api/tv/pair/confirm", "{\"code\":\"$code\"}").contains("\"success\":true"))
    }

    /** Three catalog tracks of the stand-in (video id to title; 6 s each). */
    val catalog = listOf("aQ3vT9kLm2x" to "Northern Lights Drive", "bR7wK2pZn4c" to "Paper Boats", "cX1yH8sDq5v" to "Concrete Garden")

    /**
     * Creates playlist [name] holding [songs] (video id to title) on the stand-in for this TV's account
     * and syncs it into the app's database, as an earlier start did (the server's playlists replace the
     * local ones on every profile pull); returns its id.
     */
    fun serverPlaylist(name: String, songs: List<Pair<String, String>>): Long {
        val tv = ApiClient.getDeviceHash()
        val id = Regex("\"id\":(\\d+)").find(postAs(tv, "/api/playlists", "{\"name\":\"$name\"}"))!!.groupValues[1].toLong()
        postAs(tv, "/api/playlists/$id/songs", songs.joinToString(",", "{\"songs\":[", "]}") { (vid, title) ->
            "{\"video_id\":\"$vid\",\"title\":\"$title\",\"artist\":\"Stand-in Artist\",\"duration\":6000}"
        })
        check(kotlinx.coroutines.runBlocking { unnamed.pullAll(app) }) { "playlist sync failed" }
        return id
    }

    /** Makes this TV the stand-in's last caller, so the socket the app opens next counts as this TV's. */
    fun lastCallAsTv() {
        requestAs(ApiClient.getDeviceHash(), "GET", "/api/version")
    }

    /** Shows the main screen at the saved playlist drill-in of [catalog] and plays its first song from there. */
    fun playCatalogPlaylist(): TvMainActivity {
        pairedTv()
        val id = serverPlaylist("Catalog Mix", catalog)
        prefs().edit().putInt("tv_last_play_tab", 3).putString("tv_last_play_drill_in", "playlist:$id").commit()
        lastCallAsTv()
        val main = Robolectric.buildActivity(TvMainActivity::class.java, Intent(app, TvMainActivity::class.java)).setup().get()
        val grid = main.requireViewById<RecyclerView>(com.fenbenor.app.R.id.tvContentGrid)
        check(waitUntil { cardOf(main, grid, catalog[0].second) != null }) { "playlist songs not shown: " + texts(main.window.decorView) }
        cardOf(main, grid, catalog[0].second)!!.performClick()
        // Robolectric's audio output takes the 6 s tracks at once, so the queue may already have moved on.
        check(waitUntil { FenbeNorService.instance?.musicPlayer?.nowPlaying?.value?.videoId in catalog.map { it.first } }) { "nothing plays" }
        return main
    }

    /**
     * The card showing [title] in [grid] of [activity], scrolled into view (the stand-in may hold more
     * of this account's items than fit on screen); null while the grid lacks it.
     */
    fun cardOf(activity: Activity, grid: RecyclerView, title: String): View? {
        val adapter = grid.adapter as TvGridAdapter
        val position = (0 until adapter.itemCount).firstOrNull { adapter.getItem(it)?.title == title } ?: return null
        grid.scrollToPosition(position)
        layOut(activity)
        return (0 until grid.childCount).map { grid.getChildAt(it) }.firstOrNull { findText(it, title) != null }
    }

    /** Lays [activity] out at 1920×1080 so grids bind their cards. */
    fun layOut(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1920, 1080)
    }

    /** Hands [frame] ({"type","data"}) to the app's socket listener, as a frame from the server arrives. */
    fun socketFrame(frame: String) {
        unnamed.SocketConnectionListener().onMessage(checkNotNull(unnamed.SocketClient.webSocket) { "no socket" }, frame)
    }

    fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) =
        StartPathSupport.waitUntil(timeoutMs, condition)

    fun started(activity: Activity) = StartPathSupport.Started(activity)

    fun findText(root: View, text: String): View? = StartPathSupport.findText(root, text)

    fun content(activity: Activity): ViewGroup = activity.requireViewById(android.R.id.content)

    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** POSTs [json] to the stand-in as the device [device] (e.g. a phone) would; returns the body. */
    fun postAs(device: String, path: String, json: String): String {
        val c = URL(standInUrl() + path).openConnection(Proxy.NO_PROXY) as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("X-VX-Device", device)
        c.outputStream.use { it.write(json.toByteArray()) }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** Sends a bodyless [method] request to the stand-in as the device [device]; returns the body. */
    fun requestAs(device: String, method: String, path: String): String {
        val c = URL(standInUrl() + path).openConnection(Proxy.NO_PROXY) as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-VX-Device", device)
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    fun <T : View> findByClass(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) findByClass(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    private fun answers(port: Int): Boolean = try {
        val c = URL("http://127.0.0.1:$port/api/version").openConnection(Proxy.NO_PROXY) as HttpURLConnection
        c.connectTimeout = 2000
        c.readTimeout = 3000
        c.responseCode == 200
    } catch (_: Exception) {
        false
    }

    /** Starts stubs/backend/target/backend.jar on [port] (kept for the rest of the JVM) unless one answers there. */
    fun startPrivate(port: Int, env: Map<String, String> = emptyMap()): Int {
        if (answers(port)) return port
        val jar = File("stubs/backend/target/backend.jar").absoluteFile
        check(jar.isFile) { "no stand-in: run bash stubs/start.sh" }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val pb = ProcessBuilder(java, "-jar", jar.path, "--port", port.toString())
            .redirectErrorStream(true).redirectOutput(File("target/standin-$port.log").absoluteFile.also { it.parentFile.mkdirs() })
        pb.environment().putAll(env)
        val process = pb.start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val end = System.currentTimeMillis() + 60_000
        while (!answers(port)) {
            check(process.isAlive && System.currentTimeMillis() < end) { "stand-in on $port did not start" }
            Thread.sleep(200)
        }
        return port
    }

    /** Runs [block] with the app talking to a second stand-in on [port], started with [args] and [env]. */
    fun <T> withStandIn(port: Int, args: List<String> = emptyList(), env: Map<String, String> = emptyMap(), block: () -> T): T {
        val jar = File("stubs/backend/target/backend.jar").absoluteFile
        val java = File(System.getProperty("java.home"), "bin/java").path
        val pb = ProcessBuilder(listOf(java, "-jar", jar.path, "--port", port.toString()) + args)
            .redirectErrorStream(true).redirectOutput(File("target/standin-$port.log").absoluteFile.also { it.parentFile.mkdirs() })
        pb.environment().putAll(env)
        val process = pb.start()
        val before = StartPathSupport.TestProxySelector.port
        try {
            val end = System.currentTimeMillis() + 60_000
            while (!answers(port)) {
                check(process.isAlive && System.currentTimeMillis() < end) { "stand-in on $port did not start" }
                Thread.sleep(200)
            }
            routeTo(port)
            return block()
        } finally {
            routeTo(before)
            process.destroy()
            process.waitFor()
        }
    }

    /**
     * Sends the app's new connections through a proxy on [port] (0: straight to the shared stand-in).
     * Pooled connections would still reach the old address, even those of calls still running from
     * earlier screens, so this waits until the pool has none left.
     */
    fun routeTo(port: Int) {
        StartPathSupport.TestProxySelector.port = port
        check(waitUntil { ApiClient.client.connectionPool.evictAll(); ApiClient.client.connectionPool.connectionCount() == 0 }) { "connections stay open" }
    }

    /** Registers [TvProvider] under the TV provider's authority (android.media.tv), as a TV device has it. */
    fun registerTvProvider(): TvProvider {
        val info = ProviderInfo().apply {
            authority = "android.media.tv"
            name = TvProvider::class.java.name
            packageName = app.packageName
        }
        shadowOf(app.packageManager).addOrUpdateProvider(info)
        // Channel logos go to in-memory streams: closing a ParcelFileDescriptor needs java.io opened to Robolectric.
        for (id in 1L..8L) shadowOf(app.contentResolver).registerOutputStreamSupplier(android.media.tv.TvContract.buildChannelLogoUri(id)) { java.io.ByteArrayOutputStream() }
        return Robolectric.buildContentProvider(TvProvider::class.java).create(info).get()
    }
}

/** A plain in-memory table store for the TV provider's channel, preview_program and watch_next_program rows; one call at a time, as a provider's database. */
class TvProvider : ContentProvider() {
    val tables = HashMap<String, MutableMap<Long, ContentValues>>()
    private var next = 1L

    override fun onCreate() = true

    private fun table(uri: Uri) = tables.getOrPut(uri.pathSegments[0]) { LinkedHashMap() }

    private fun rows(uri: Uri): List<Long> {
        val id = uri.pathSegments.getOrNull(1)?.toLongOrNull()
        val channel = uri.getQueryParameter("channel")?.toLongOrNull()
        return table(uri).filter { (rowId, v) ->
            (id == null || rowId == id) && (channel == null || v.getAsLong("channel_id") == channel)
        }.keys.toList()
    }

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = next++
        val row = ContentValues(values).apply { put("_id", id); put("package_name", context!!.packageName) }
        table(uri)[id] = row
        return ContentUris.withAppendedId(uri, id)
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val ids = rows(uri)
        val columns = projection ?: ids.flatMap { table(uri)[it]!!.keySet() }.distinct().toTypedArray()
        return MatrixCursor(columns).apply { ids.forEach { id -> addRow(columns.map { table(uri)[id]!!.get(it) }) } }
    }

    @Synchronized
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        val ids = rows(uri)
        ids.forEach { table(uri)[it]!!.putAll(values) }
        return ids.size
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
        val ids = rows(uri)
        ids.forEach { table(uri).remove(it) }
        return ids.size
    }

    override fun getType(uri: Uri): String? = null

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = File.createTempFile("tvlogo", ".png")
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }
}

/**
 * Robolectric's MediaController reaches no media session (its transport controls go nowhere). This
 * shadow hands them to the app's session callback, as the system's media session service does.
 */
@org.robolectric.annotation.Implements(android.media.session.MediaController.TransportControls::class)
class RelayTransportControls {
    companion object {
        /** The commands relayed so far, by name (e.g. "skipToNext"). */
        val commands = java.util.Collections.synchronizedList(ArrayList<String>())
    }

    private fun session(command: String): android.support.v4.media.session.MediaSessionCompat.Callback? {
        commands.add(command)
        val service = FenbeNorService.instance ?: return null
        val f = FenbeNorService::class.java.getDeclaredField("mediaSessionCallback").apply { isAccessible = true }
        return f.get(service) as android.support.v4.media.session.MediaSessionCompat.Callback
    }

    @org.robolectric.annotation.Implementation
    protected fun play() { session("play")?.onPlay() }

    @org.robolectric.annotation.Implementation
    protected fun pause() { session("pause")?.onPause() }

    @org.robolectric.annotation.Implementation
    protected fun skipToNext() { session("skipToNext")?.onSkipToNext() }

    @org.robolectric.annotation.Implementation
    protected fun skipToPrevious() { session("skipToPrevious")?.onSkipToPrevious() }

    @org.robolectric.annotation.Implementation
    protected fun playFromMediaId(mediaId: String?, extras: android.os.Bundle?) { session("playFromMediaId")?.onPlayFromMediaId(mediaId, extras) }

    @org.robolectric.annotation.Implementation
    protected fun sendCustomAction(action: String, args: android.os.Bundle?) { session("sendCustomAction")?.onCustomAction(action, args) }
}
