package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Rect
import android.media.MediaDrmException
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.util.Log
import com.google.firebase.encoders.config.Configurator
import com.google.firebase.encoders.config.EncoderConfig
import com.google.gson.JsonObject
import com.fenbenor.app.data.model.PlaylistSong
import com.fenbenor.app.network.ApiClient
import java.io.File
import java.io.IOException
import java.io.Serializable

class PlaylistRepository : Configurator, CoroutineContextKey, StubHandler, CodecAdapterFactory, DrmSessionApi, SampleStream, PositionCursor, EventListener {

    companion object {
        @JvmField val defaultInstance = PlaylistRepository()
        @JvmField val instanceI = PlaylistRepository()
        @JvmField val instanceJ = PlaylistRepository()
        @JvmField val instanceK = PlaylistRepository()
        @JvmField val instanceL = PlaylistRepository()
        @JvmField val instanceM = PlaylistRepository()
        @JvmField val instanceN = PlaylistRepository()
        @JvmField val instanceP = PlaylistRepository()
        @JvmField val instanceQ = PlaylistRepository()
        @JvmField val instanceR = PlaylistRepository()
        @JvmField var cachedProfile: ProfileHolder? = null
        @JvmField var current: PlaylistRepository? = null

        @JvmStatic
        fun parsePlaylist(json: JsonObject): Playlist2 = Playlist2(
            id = JsonValues.asLongOrNull(json.get("id")) ?: 0L,
            name = JsonValues.asStringOrNull(json.get("name")) ?: "",
            createdAt = JsonValues.asLongOrNull(json.get("created_at")) ?: 0L,
            updatedAt = JsonValues.asLongOrNull(json.get("updated_at")) ?: 0L,
            songCount = json.get("song_count")?.let { if (!it.isJsonNull) it.asInt else null } ?: 0,
            thumbnailUrl = JsonValues.asStringOrNull(json.get("thumbnail_url")) ?: ""
        )

        @JvmStatic
        fun parsePlaylistItem(json: JsonObject): PlaylistItem = PlaylistItem(
            id = JsonValues.asLongOrNull(json.get("id")) ?: 0L,
            videoId = JsonValues.asStringOrNull(json.get("video_id")) ?: "",
            title = JsonValues.asStringOrNull(json.get("title")) ?: "",
            artist = JsonValues.asStringOrNull(json.get("artist")) ?: "",
            thumbnailUrl = JsonValues.asStringOrNull(json.get("thumbnail_url")) ?: "",
            duration = JsonValues.asLongOrNull(json.get("duration")) ?: 0L,
            position = json.get("position")?.let { if (!it.isJsonNull) it.asInt else null } ?: 0,
            addedAt = JsonValues.asLongOrNull(json.get("added_at")) ?: 0L
        )

        @JvmStatic
        fun fileToPath(file: File): FilePath {
            val separator = FilePath.SEPARATOR
            val path = file.toString()
            return toPath(path, false)
        }

        @JvmStatic
        fun toPath(path: String, normalize: Boolean): FilePath {
            val slash = FilePathFactory.SLASH
            val buffer = Buffer2()
            buffer.writeString(path)
            return FilePathFactory.fromBuffer(buffer, normalize)
        }

        /** Returns false when the last path segment ends with ".class". */
        @JvmStatic
        fun isResourceFile(path: FilePath): Boolean {
            val defaultPath = PathDefaults.DEFAULT
            val slash = FilePathFactory.SLASH
            var name: ByteString = path.bytes
            var index = ByteString.lastIndexOf(name, slash)
            if (index == -1) {
                index = ByteString.lastIndexOf(name, FilePathFactory.BACKSLASH)
            }
            if (index != -1) {
                // The name kept is the part after the last slash, or after the last backslash when
                // there is no slash.
                name = ByteString.substring(name, index + 1, 0, 2)
            } else if (path.root() != null && name.segments() == 2) {
                name = ByteString.EMPTY
            }
            return !StringUtils2.endsWith(name.asString(), ".class", true)
        }

        @JvmStatic
        fun createCalendarItemStyle(context: Context, styleResId: Int): PlaylistRepository {
            // A styleResId of 0 is rejected before any attributes are read.
            Checks.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0")
            val obtainStyledAttributes = context.obtainStyledAttributes(styleResId, StyleableIds.CALENDAR_ITEM)
            // Attribute indexes 0..3 hold left, right, top, bottom, while Rect takes left, top,
            // right, bottom. Keep this mapping if the attribute order changes.
            val left = obtainStyledAttributes.getDimensionPixelOffset(0, 0)
            val right = obtainStyledAttributes.getDimensionPixelOffset(1, 0)
            val top = obtainStyledAttributes.getDimensionPixelOffset(2, 0)
            val bottom = obtainStyledAttributes.getDimensionPixelOffset(3, 0)
            val rect = Rect(left, top, right, bottom)
            ShapeState.resolveColor(context, obtainStyledAttributes, 4)
            ShapeState.resolveColor(context, obtainStyledAttributes, 9)
            ShapeState.resolveColor(context, obtainStyledAttributes, 7)
            obtainStyledAttributes.getDimensionPixelSize(8, 0)
            val resourceId = obtainStyledAttributes.getResourceId(5, 0)
            val resourceId2 = obtainStyledAttributes.getResourceId(6, 0)
            ShapeAppearances.builder(context, resourceId, resourceId2, ShapeCallback(0)).build()
            // Recycling comes before the non-negative checks, so a failing check never leaves the
            // TypedArray unreleased.
            obtainStyledAttributes.recycle()
            val style = PlaylistRepository()
            Checks.checkNonNegative(rect.left)
            Checks.checkNonNegative(rect.top)
            Checks.checkNonNegative(rect.right)
            Checks.checkNonNegative(rect.bottom)
            return style
        }

        @JvmStatic
        fun matchSignature(packageInfo: PackageInfo, vararg certs: CertificateData): CertificateData? {
            val match: CertificateData?
            if (packageInfo.signatures == null) {
                return null
            }
            // An empty signatures array also takes this branch and returns null.
            if (packageInfo.signatures!!.size != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.")
                return null
            }
            // Only the first and sole signature is compared. The first certificate in `certs` that
            // equals it is returned.
            val cert = CertificateBytes(packageInfo.signatures!![0].toByteArray())
            var index = 0
            while (true) {
                if (index >= certs.size) {
                    match = null
                    break
                }
                if (certs[index] == cert) {
                    match = certs[index]
                    break
                }
                index++
            }
            return match
        }

        /**
         * Checks the package signature against the known certificates; a non-system
         * Play Store or Play services package is only matched against the first one.
         */
        @JvmStatic
        fun isTrustedPackage(packageInfo: PackageInfo?): Boolean {
            val z: Boolean
            val match: CertificateData?
            if (packageInfo != null) {
                if ("com.android.vending" == packageInfo.packageName || "com.google.android.gms" == packageInfo.packageName) {
                    val applicationInfo = packageInfo.applicationInfo
                    // 129 is ApplicationInfo.FLAG_SYSTEM (1) together with FLAG_UPDATED_SYSTEM_APP
                    // (128). Either flag lets the store or services package match any known
                    // certificate.
                    z = applicationInfo != null && applicationInfo.flags and 129 != 0
                } else {
                    z = true
                }
            } else {
                // A null package still returns false at the signatures check below.
                z = true
            }
            if (packageInfo == null || packageInfo.signatures == null) {
                return false
            }
            if (z) {
                match = matchSignature(packageInfo, *KnownCertificates.CERTS)
            } else {
                match = matchSignature(packageInfo, KnownCertificates.CERTS[0])
            }
            return match != null
        }

        /**
         * Deletes every [AtomicSpan] overlapping the range around a collapsed selection,
         * counting the range in code points when [inCodePoints] is set.
         */
        @JvmStatic
        fun deleteSpansInSelection(connection: BatchEditTarget, editable: Editable?, beforeLength: Int, afterLength: Int, inCodePoints: Boolean): Boolean {
            if (editable == null || beforeLength < 0 || afterLength < 0) {
                return false
            }
            var selectionStart = Selection.getSelectionStart(editable)
            var selectionEnd = Selection.getSelectionEnd(editable)
            // Only a collapsed cursor is handled; an actual selection returns false and deletes
            // nothing.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }
            // Both walks count in code points. A surrogate pair counts as one step, and a lone or
            // split surrogate yields -1, so nothing is deleted. Example: in "a😀b" (a=0, pair=1..2,
            // b=3) with the cursor at 4 and beforeLength 2, the walk passes b and then the whole
            // pair, so selectionStart ends at 1.
            if (inCodePoints) {
                var max = Math.max(beforeLength, 0)
                var length = editable.length
                if (selectionStart < 0 || length < selectionStart || max < 0) {
                    selectionStart = -1
                } else {
                    var inPair = false
                    while (true) {
                        if (max == 0) {
                            break
                        }
                        selectionStart--
                        if (selectionStart < 0) {
                            // Reaching the start of the text stops at 0, unless the walk stopped
                            // between the halves of a pair.
                            selectionStart = if (inPair) -1 else 0
                            break
                        }
                        val ch = editable.get(selectionStart)
                        if (inPair) {
                            if (!Character.isHighSurrogate(ch)) {
                                selectionStart = -1
                                break
                            }
                            max--
                            inPair = false
                        } else if (!Character.isSurrogate(ch)) {
                            max--
                        } else if (!Character.isHighSurrogate(ch)) {
                            inPair = true
                        } else {
                            selectionStart = -1
                            break
                        }
                    }
                }
                val afterCount = Math.max(afterLength, 0)
                length = editable.length
                if (selectionEnd < 0 || length < selectionEnd || afterCount < 0) {
                    length = -1
                } else {
                    var inPairAfter = false
                    var remaining = afterCount
                    while (true) {
                        if (remaining == 0) {
                            // `length` is reused here to hold the resulting end offset.
                            length = selectionEnd
                            break
                        }
                        // Running past the end stops at the text length, unless a high surrogate
                        // was left without its low half.
                        if (selectionEnd >= length) {
                            if (inPairAfter) {
                                length = -1
                            }
                            break
                        }
                        val ch = editable.get(selectionEnd)
                        if (inPairAfter) {
                            if (Character.isLowSurrogate(ch)) {
                                inPairAfter = false
                                remaining--
                            } else {
                                length = -1
                                break
                            }
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--
                        } else {
                            // A low surrogate with no high surrogate before it is unpaired.
                            if (Character.isLowSurrogate(ch)) {
                                length = -1
                                break
                            }
                            inPairAfter = true
                        }
                        selectionEnd++
                    }
                }
                selectionEnd = length
            } else {
                // Without code points, the counts are in chars and are clamped to [0, length].
                // Example: cursor 3 with beforeLength 5 gives a start of 0.
                selectionStart = Math.max(selectionStart - beforeLength, 0)
                selectionEnd = Math.min(selectionEnd + afterLength, editable.length)
            }
            if (selectionStart == -1 || selectionEnd == -1) {
                return false
            }
            val spans = editable.getSpans(selectionStart, selectionEnd, AtomicSpan::class.java)
            // Returning false means nothing was deleted when no atomic span touches the range.
            if (spans == null || spans.isEmpty()) {
                return false
            }
            // The range grows to cover each span it touches, so an atomic span is deleted whole
            // and never cut.
            for (span in spans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                selectionStart = Math.min(spanStart, selectionStart)
                selectionEnd = Math.max(spanEnd, selectionEnd)
            }
            val deleteStart = Math.max(selectionStart, 0)
            val deleteEnd = Math.min(selectionEnd, editable.length)
            connection.beginBatchEdit()
            editable.delete(deleteStart, deleteEnd)
            connection.endBatchEdit()
            return true
        }
    }

    override fun createCryptoSession(sessionId: ByteArray): LicenseResponse { throw IllegalStateException() }
    override fun configure(config: EncoderConfig) {
        // Each encoder is registered for both the type and its matching Value class, so either
        // kind encodes the same way.
        val batchType = LogBatch::class.java; val batchEncoder = LogBatchEncoder.INSTANCE; config.registerEncoder(batchType, batchEncoder); config.registerEncoder(LogBatchValue::class.java, batchEncoder)
        val requestType = LogRequest::class.java; val requestEncoder = LogRequestEncoder.INSTANCE; config.registerEncoder(requestType, requestEncoder); config.registerEncoder(LogRequestValue::class.java, requestEncoder)
        val clientType = ClientInfo::class.java; val clientEncoder = ClientInfoEncoder.INSTANCE; config.registerEncoder(clientType, clientEncoder); config.registerEncoder(ClientInfoValue::class.java, clientEncoder)
        val androidClientType = AndroidClientInfo::class.java; val androidClientEncoder = AndroidClientInfoEncoder.INSTANCE; config.registerEncoder(androidClientType, androidClientEncoder); config.registerEncoder(AndroidClientInfoValue::class.java, androidClientEncoder)
        val eventType = LogEvent::class.java; val eventEncoder = LogEventEncoder.INSTANCE; config.registerEncoder(eventType, eventEncoder); config.registerEncoder(LogEventValue::class.java, eventEncoder)
        val networkType = NetworkInfo::class.java; val networkEncoder = NetworkInfoEncoder.INSTANCE; config.registerEncoder(networkType, networkEncoder); config.registerEncoder(NetworkInfoValue::class.java, networkEncoder)
    }
    override fun getDurationUs(): Long { throw NoSuchElementException() }
    override fun setEventListener(listener: DrmEventListener) {}
    override fun isValidResponse(sessionId: ByteArray, mimeType: String): Boolean { throw IllegalStateException() }
    override fun isReady(): Boolean { return true }
    @Throws(MediaDrmException::class)
    override fun openSession(): ByteArray { throw MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.") }
    override fun getPropertyValues(sessionId: ByteArray): Map<String, String> { throw IllegalStateException() }
    override fun getPositionUs(): Long { throw NoSuchElementException() }
    override fun getMaxSessionCount(): Int { return 1 }
    override fun restoreKeys(sessionId: ByteArray, keySetId: ByteArray) { throw IllegalStateException() }
    override fun provideProvisionResponse(response: ByteArray) { throw IllegalStateException() }
    override fun generateKeyRequest(scope: ByteArray, response: ByteArray): ByteArray { throw IllegalStateException() }
    override fun closeSession(sessionId: ByteArray) {}
    override fun getProvisionRequest(): KeyedBytes { throw IllegalStateException() }
    override fun getKeyRequest(scope: ByteArray, list: List<*>, keyType: Int, map: HashMap<*, *>): KeyRequest { throw IllegalStateException() }
    override fun onFinished() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }
    override fun onEvent(code: Int, data: Serializable?) {
        var str = ""
        when (code) {
            1 -> {
                str = "RESULT_INSTALL_SUCCESS"
            }
            2 -> {
                str = "RESULT_ALREADY_INSTALLED"
            }
            3 -> {
                str = "RESULT_UNSUPPORTED_ART_VERSION"
            }
            4 -> {
                str = "RESULT_NOT_WRITABLE"
            }
            5 -> {
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            }
            6 -> {
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            }
            7 -> {
                str = "RESULT_IO_EXCEPTION"
            }
            8 -> {
                str = "RESULT_PARSE_EXCEPTION"
            }
            10 -> {
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            }
            11 -> {
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS"
            }
        }
        // For codes 6, 7 and 8, `data` must be a Throwable or null; anything else fails the cast.
        // Codes without a name, such as 9, are logged with an empty message.
        when (code) {
            6, 7, 8 -> {
                Log.e("ProfileInstaller", str, data as Throwable?)
            }
            else -> {
                Log.d("ProfileInstaller", str)
            }
        }
    }

    override fun maybeThrowError() {}
    override fun skipData(positionUs: Long): Int {
        return 0
    }
    override fun next(): Boolean = false
    override fun release() {}
    override fun readData(callback: CallbackCompleter, holder: FormatHolder, readFlags: Int): Int {
        holder.flags = 4
        return -4
    }

    override fun getNotificationIntent(task: CompleteResult): Any? {
        // The task result must be a Bundle. A missing "notification_data" entry gives null rather
        // than an empty intent.
        val bundle = task.result() as Bundle
        val intent: Intent? = bundle.getParcelable("notification_data")
        return if (intent != null) NotificationIntent(intent) else null
    }

    @Throws(IOException::class)
    override fun createMediaCodecAdapter(config: AdapterConfig): CodecAdapter {
        val sdkInt = AudioConstants.sdkInt
        // Only SDK 31 and above get the asynchronous adapter; every older version uses the
        // synchronous one.
        return if (sdkInt >= 23 && sdkInt >= 31) {
            val trackType = TrackTypes.trackType(config.format.mimeType)
            ImageLoaderProvider.log("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + AudioConstants.trackTypeName(trackType))
            BackendFactoryFinder(trackType).createMediaCodecAdapter(config)
        } else {
            SynchronousAdapterFactory().createMediaCodecAdapter(config)
        }
    }

    suspend fun getPlaylists(): List<Playlist2>? {
        // Null means the request failed. An empty list means the response had no "playlists"
        // array.
        val json = ApiClient.get("/api/playlists") ?: return null
        val arr = json.getAsJsonArray("playlists") ?: return emptyList()
        // Array elements that are not objects are dropped, so the result may be shorter than the
        // array.
        return arr.mapNotNull { (it as? JsonObject)?.let { obj -> parsePlaylist(obj) } }
    }

    suspend fun createPlaylist(name: String): Playlist2? {
        val body = JsonObject().apply { addProperty("name", name) }
        val json = ApiClient.post("/api/playlists", body)
        val obj = json?.getAsJsonObject("playlist")
        return obj?.let { parsePlaylist(it) }
    }

    suspend fun deletePlaylist(playlistId: Long): Boolean {
        val json = ApiClient.delete("/api/playlists/$playlistId")
        // A missing response or missing "success" field counts as failure.
        return json?.get("success")?.asBoolean ?: false
    }

    suspend fun getPlaylistSongs(playlistId: Long): List<PlaylistItem>? {
        // As with playlists, null signals a failed request and an empty list a missing "songs"
        // array.
        val json = ApiClient.get("/api/playlists/$playlistId/songs") ?: return null
        val arr = json.getAsJsonArray("songs") ?: return emptyList()
        return arr.mapNotNull { (it as? JsonObject)?.let { obj -> parsePlaylistItem(obj) } }
    }

    suspend fun addPlaylistSongs(playlistId: Long, songs: List<PlaylistSong>): List<PlaylistItem>? {
        val payloadArr = com.google.gson.JsonArray().apply {
            for (song in songs) {
                add(JsonObject().apply {
                    addProperty("video_id", song.videoId)
                    addProperty("title", song.title)
                    addProperty("artist", song.artist)
                    addProperty("thumbnail_url", song.thumbnailUrl)
                    addProperty("duration", song.duration)
                })
            }
        }
        val body = JsonObject().apply { add("songs", payloadArr) }
        val json = ApiClient.post("/api/playlists/$playlistId/songs", body) ?: return null
        // Only the items the server lists under "inserted" are returned, which may be fewer than
        // the songs sent.
        val inserted = json.getAsJsonArray("inserted") ?: return emptyList()
        return inserted.mapNotNull { (it as? JsonObject)?.let { obj -> parsePlaylistItem(obj) } }
    }

    suspend fun removePlaylistSong(playlistId: Long, songId: Long): Boolean {
        val json = ApiClient.delete("/api/playlists/$playlistId/songs/$songId")
        // A missing response or missing "success" field counts as failure.
        return json?.get("success")?.asBoolean ?: false
    }
}
