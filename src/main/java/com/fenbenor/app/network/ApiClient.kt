package com.fenbenor.app.network

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Log
import com.fenbenor.app.BuildConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.DeleteJsonRequest
import unnamed.executePingRequest
import unnamed.goOfflineCoroutine
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The backend client: every REST call goes through here with a path relative to
 * [BuildConfig.CORE_URL]. Requests carry the device identity ([getDeviceHash]) in the `X-VX-*`
 * headers; failures give null, and [lastHttpCode] keeps the status of the last answer.
 */
object ApiClient {
    private const val TAG = "ApiClient"
    private val JSON = "application/json; charset=utf-8".toMediaType()

    val baseUrlForHealthCheck: String = BuildConfig.CORE_URL.removeSuffix("/")
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    // "Fast" calls (search as you type) give up sooner.
    private val fastClient: OkHttpClient = client.newBuilder()
        .connectTimeout(4, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build()
    val gson = Gson()

    @Volatile
    var lastHttpCode: Int = 0

    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null
    private var deviceHash: String? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** SHA-256 of the device's ANDROID_ID, as hex: the only identity the backend knows. */
    fun getDeviceHash(): String {
        deviceHash?.let { return it }
        val androidId = appContext?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }
            ?: "unknown-device"
        val digest = MessageDigest.getInstance("SHA-256").digest(androidId.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { hexByteForHash(it) }.also { deviceHash = it }
    }

    @JvmStatic
    fun hexByteForHash(b: Byte): String = "%02x".format(b)

    @JvmStatic
    fun hexByteForSign(b: Byte): String = "%02x".format(b)

    /** A request to [path] with the device headers set; the caller picks the method. */
    fun buildRequest(path: String): Request.Builder {
        val url = if (path.startsWith("http")) path else baseUrlForHealthCheck + path
        return Request.Builder().url(url)
            .addHeader("X-VX-Ts", System.currentTimeMillis().toString())
            .addHeader("X-VX-Nonce", UUID.randomUUID().toString().replace("-", ""))
            .addHeader("X-VX-Pkg", "com.fenbenor.app")
            .addHeader("X-VX-Device", getDeviceHash())
    }

    private fun execute(request: Request, http: OkHttpClient = client): JsonObject? = try {
        http.newCall(request).execute().use { response ->
            lastHttpCode = response.code
            val text = response.body?.string()
            // App-level failures come back as JSON with success/error, which callers read; an error
            // status gives null, and callers read it from lastHttpCode.
            if (text.isNullOrBlank() || !response.isSuccessful) null
            else runCatching { gson.fromJson(text, JsonObject::class.java) }.getOrNull()
        }
    } catch (e: Exception) {
        lastHttpCode = 0
        Log.e(TAG, "${request.method} failed (${request.url.encodedPath}): ${e.message}")
        null
    }

    suspend fun get(path: String, fast: Boolean = false): JsonObject? = withContext(Dispatchers.IO) {
        execute(buildRequest(path).get().build(), if (fast) fastClient else client)
    }

    suspend fun post(path: String, body: JsonObject): JsonObject? = withContext(Dispatchers.IO) {
        execute(buildRequest(path).post(gson.toJson(body).toRequestBody(JSON)).build())
    }

    suspend fun delete(path: String): JsonObject? = withContext(Dispatchers.IO) { DeleteJsonRequest(path)() }

    suspend fun uploadFile(path: String, part: MultipartBody.Part): JsonObject? = withContext(Dispatchers.IO) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addPart(part).build()
        execute(buildRequest(path).post(body).build())
    }

    suspend fun getVersion(): JsonObject? = get("/api/version")

    /** A stream URL routed through the backend, which fetches it on the device's behalf. */
    fun buildProxyStreamUrl(url: String): String =
        "$baseUrlForHealthCheck/api/proxy-stream?url=" + URLEncoder.encode(url, "UTF-8")

    suspend fun signalOnline() {
        executePingRequest()
    }

    suspend fun signalOffline() {
        goOfflineCoroutine()
    }

    fun shutdown() {
        client.dispatcher.cancelAll()
    }
}
