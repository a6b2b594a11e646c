package com.fenbenor.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.provider.Settings
import com.fenbenor.app.BuildConfig
import com.fenbenor.app.network.ApiClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Assume.assumeTrue
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.Socket
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.util.UUID
import java.time.Duration

/**
 * Shared helpers of the start-path tests. The app talks to the backend stand-in on 127.0.0.1:8080
 * (`bash stubs/start.sh`) from its own background threads; the tests let the main looper run while
 * that I/O happens.
 */
object StartPathSupport {

    val context: Context get() = RuntimeEnvironment.getApplication()

    fun prefs(): SharedPreferences = context.getSharedPreferences("fenbenor_prefs", Context.MODE_PRIVATE)

    /** The installed version name (BuildConfig's, through the package manager as the app reads it). */
    fun versionName(): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** The manifest's launcher intent (MAIN/LAUNCHER), as the home screen sends it. */
    fun launcherIntent(): Intent =
        context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: throw IllegalStateException("no launcher activity in the manifest")

    /**
     * Runs the main looper (advancing its clock 50 ms a turn) until [condition] holds or [timeoutMs]
     * of real time passed; returns whether it held.
     */
    fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return condition()
    }

    /** Collects, in order, the activities [activity] started (each intent is taken once). */
    class Started(private val activity: Activity) {
        val intents = ArrayList<Intent>()
        fun poll(): List<Intent> {
            // Robolectric hands the started intents back newest first: keep them in start order.
            val newest = ArrayList<Intent>()
            while (true) newest.add(shadowOf(activity).nextStartedActivity ?: break)
            intents.addAll(newest.asReversed())
            return intents
        }
        fun classes(): List<String> = poll().mapNotNull { it.component?.className }
        fun has(cls: Class<*>): Boolean = classes().contains(cls.name)
    }

    /** The first shown view under [root] whose text is [text]. */
    fun findText(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * The JVM's default proxy selector while these tests run: direct connections, or all through a
     * proxy on 127.0.0.1:[port] when it is set. The app's HTTP client takes the default selector
     * when it is built and asks it on every new connection.
     */
    object TestProxySelector : ProxySelector() {
        @Volatile
        var port = 0

        override fun select(uri: URI?): List<Proxy> =
            if (port == 0) listOf(Proxy.NO_PROXY) else listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port)))

        override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
    }

    /** Called before the app's HTTP client is built (@BeforeClass), so the client takes [TestProxySelector]. */
    fun installProxySelector() {
        if (ProxySelector.getDefault() !== TestProxySelector) ProxySelector.setDefault(TestProxySelector)
    }

    /**
     * Sends the app's HTTP through a proxy on 127.0.0.1:[port] while [block] runs. A closed port
     * makes the backend unreachable; a stand-in started on [port] answers in its place. Skips the
     * test when the app's client was built before [installProxySelector] ran.
     */
    fun <T> viaProxy(port: Int, block: () -> T): T {
        assumeTrue("the app's HTTP client was built before the test proxy selector", ApiClient.client.proxySelector === TestProxySelector)
        TestProxySelector.port = port
        // A call still running holds a direct connection that the pool would hand out again once it ends.
        waitUntil(5_000) { ApiClient.client.connectionPool.let { it.connectionCount() == it.idleConnectionCount() } }
        ApiClient.client.connectionPool.evictAll()
        try {
            return block()
        } finally {
            TestProxySelector.port = 0
            ApiClient.client.connectionPool.evictAll()
        }
    }

    /**
     * Starts a second backend stand-in (stubs/backend/target/backend.jar, built by stubs/start.sh) on
     * [port] with [args] (e.g. --min-version 99.0) and [env] (e.g. BANNED_DEVICES), runs [block] and
     * stops it; null when the jar is absent.
     */
    fun <T> withStandIn(port: Int, vararg args: String, env: Map<String, String> = emptyMap(), block: () -> T): T? {
        val jar = File("stubs/backend/target/backend.jar").absoluteFile
        if (!jar.isFile) return null
        val java = File(System.getProperty("java.home"), "bin/java").path
        val log = File("target/standin-$port.log").absoluteFile.also { it.parentFile.mkdirs() }
        val process = ProcessBuilder(listOf(java, "-jar", jar.path, "--port", port.toString()) + args)
            .redirectErrorStream(true).redirectOutput(log).apply { environment().putAll(env) }.start()
        try {
            val end = System.currentTimeMillis() + 60_000
            while (true) {
                val up = try { Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 500) }; true } catch (_: Exception) { false }
                if (up) break
                check(process.isAlive && System.currentTimeMillis() < end) { "stand-in on $port did not start: " + log.readText() }
                Thread.sleep(200)
            }
            return block()
        } finally {
            process.destroy()
            process.waitFor()
        }
    }

    /** Makes this test a new device (a new ANDROID_ID, so a new account on the stand-in); returns its hash. */
    fun freshDevice(): String {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "sp-" + UUID.randomUUID())
        ApiClient::class.java.getDeclaredField("deviceHash").apply { isAccessible = true }.set(ApiClient, null)
        return ApiClient.getDeviceHash()
    }

    /** A request straight to the shared stand-in as device [device]. */
    fun standIn(method: String, path: String, body: String?, device: String): JsonObject {
        val c = URL(BuildConfig.CORE_URL.trimEnd('/') + path).openConnection(Proxy.NO_PROXY) as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-VX-Device", device)
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return JsonParser.parseString(stream.use { it.readBytes().decodeToString() }).asJsonObject
    }
}
