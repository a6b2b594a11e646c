/*
 * Bundles unrelated helpers: instances keyed by an integer kind that give fixed stub answers, a
 * suspend call that builds a trending-music query and maps its JSON items to TrackItem objects,
 * and companion functions that decode an audio file to float PCM, estimate the strongest frequency
 * with a DFT, read JSON strings, map itag numbers to fixed integers and lazily create one shared
 * image loader. The FloatArray from decodeFirstAudioTrack can be passed to
 * estimateDominantFrequency, which assumes 44.1 kHz. TYPE_TWO also serves as the lock for creating
 * the image loader.
 */
package unnamed

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import androidx.appcompat.view.menu.MenuBuilder
import android.util.Log
import com.google.gson.JsonObject
import com.fenbenor.app.data.model.TrackItem
import com.fenbenor.app.network.ApiClient
import java.io.IOException
import java.io.Serializable
import java.net.URLEncoder

/**
 * kind only changes behaviour in toString; the companion holds one instance for each kind it uses.
 */
class AppUtils2(val kind: Int) {
    /**
     * Fixed answers: isTerminated is always true, isSupported is always false, and the other
     * callbacks here do nothing.
     */
    fun isTerminated(): Boolean = true

    fun onFinished() {}

    fun shutdown() {}

    fun onEvent(code: Int, payload: Serializable?) {}

    fun setEnabled(menu: MenuBuilder, enabled: Boolean) {}

    fun isSupported(menu: MenuBuilder): Boolean = false

    /**
     * Only height 7 gives 6; every other value, including zero or negative, gives 3.
     */
    fun pickSampleSize(height: Int): Int = if (height == 7) 6 else 3

    /**
     * Only kind 6 returns the fixed class-name string; every other kind falls back to the default
     * Object form.
     */
    override fun toString(): String =
        if (kind == 6) "coil.request.NullRequestData" else super.toString()

    suspend fun fetchTrendingTracks(
        numMin: Long,
        numMax: Long,
        continuations: ArrayList<String>
    ): ArrayList<TrackItem>? {
        // Returns null for no response, a missing items array, no usable items, or any exception.
        return try {
            val params = ArrayList<String>()
            // Bounds of zero or below are left out of the query, not sent as zero.
            if (numMin > 0) params.add("min_ms=$numMin")
            if (numMax > 0) params.add("max_ms=$numMax")
            // At most the first 8 strings are URL-encoded and joined with "|"; for example, min
            // 1000, max 0 and ["a b","c"] give "?min_ms=1000&queries=a+b|c".
            if (continuations.isNotEmpty()) params.add(
                "queries=" + continuations.take(8).joinToString("|") { URLEncoder.encode(it, "UTF-8") }
            )
            val qs = if (params.isEmpty()) "" else "?" + params.joinToString("&")
            // A response that is not a JsonObject makes the cast throw, which the catch below
            // turns into null.
            val json = ApiClient.get("/api/music/trending$qs") as JsonObject? ?: return null
            val items = json.getAsJsonArray("items") ?: return null
            val out = ArrayList<TrackItem>(items.size())
            for (el in items) {
                if (!el.isJsonObject) continue
                val o = el.asJsonObject
                // Items with a missing, JSON-null or empty videoId are skipped; a missing duration
                // becomes 0.
                val videoId = o.get("videoId")?.takeIf { !it.isJsonNull }?.asString ?: continue
                if (videoId.isEmpty()) continue
                out += TrackItem(
                    videoId,
                    jsonStringOrEmpty("title", o),
                    jsonStringOrEmpty("artist", o),
                    jsonStringOrEmpty("thumbnailUrl", o),
                    o.get("duration")?.takeIf { !it.isJsonNull }?.asLong ?: 0L
                )
            }
            // An empty result is reported as null, the same as a failed request.
            out.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            Log.e("MusicTrendingApi", "fetchTrending failed: " + e.message)
            null
        }
    }

    companion object {
        /**
         * Volatile so a loader written by one thread is seen by the unlocked check in
         * getImageLoader.
         */
        @Volatile
        var imageLoader: RealImageLoader? = null
        val TYPE_TWO = AppUtils2(2)
        val TYPE_THREE = AppUtils2(3)
        val TYPE_FOUR = AppUtils2(4)
        val TYPE_FIVE = AppUtils2(5)
        val TYPE_SIX = AppUtils2(6)
        val TYPE_EIGHT = AppUtils2(8)
        val TYPE_NINE = AppUtils2(9)
        val TYPE_TEN = AppUtils2(10)

        /**
         * Decodes the first audio track of [path] into float PCM samples, stopping after
         * 1,323,000 samples. Returns an empty array when no audio track or MIME type is found.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun decodeFirstAudioTrack(path: String): FloatArray {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                var trackIndex = -1
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    // The first track whose MIME type starts with "audio/" is used; later audio
                    // tracks are ignored.
                    if (format.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                        trackIndex = i
                        break
                    }
                }
                if (trackIndex == -1) return FloatArray(0)
                // Selecting the track makes readSampleData return only this track's samples.
                extractor.selectTrack(trackIndex)
                val format = extractor.getTrackFormat(trackIndex)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: return FloatArray(0)
                val codec = MediaCodec.createDecoderByType(mime)
                try {
                codec.configure(format, null, null, 0)
                codec.start()
                val samples = ArrayList<Float>()
                val bufferInfo = MediaCodec.BufferInfo()
                var isEOS = false
                var inputDone = false
                val targetSamples = 1_323_000 // upper bound on decoded samples
                while (!isEOS && samples.size < targetSamples) {
                    // After end of stream has been queued, no more input is requested, but output
                    // keeps draining until the decoder reports end of stream; both waits time out
                    // after 10000 microseconds.
                    val inputIndex = if (inputDone) -1 else codec.dequeueInputBuffer(10000)
                    if (inputIndex >= 0) {
                        val inputBuffer = codec.getInputBuffer(inputIndex) ?: continue
                        val sampleSize = extractor.readSampleData(inputBuffer, 0)
                        // A negative size means the extractor has no more data, so an empty buffer
                        // flagged end of stream is queued.
                        if (sampleSize < 0) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                    val outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000)
                    if (outputIndex >= 0) {
                        val outputBuffer = codec.getOutputBuffer(outputIndex)
                        outputBuffer?.let { buf ->
                            val shorts = buf.asShortBuffer()
                            while (shorts.hasRemaining() && samples.size < targetSamples) {
                                samples.add(shorts.get().toFloat() / 32767f)
                            }
                        }
                        codec.releaseOutputBuffer(outputIndex, false)
                    }
                    // The flags come from the last dequeueOutputBuffer call; the loop ends on end
                    // of stream or when the cap is reached.
                    if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) isEOS = true
                }
                codec.stop()
                return FloatArray(samples.size).also { arr -> for (i in samples.indices) arr[i] = samples[i] }
                } finally {
                    codec.release()
                }
            } finally {
                extractor.release()
            }
        }

        /**
         * Returns the frequency (Hz, assuming 44.1 kHz) of the strongest DFT bin up to 5 kHz
         * in a Hann-windowed 4096-sample frame taken from the middle of [samples].
         */
        @JvmStatic
        fun estimateDominantFrequency(samples: FloatArray): Float {
            // Fewer than 4096 samples returns 0 instead of analysing a short frame.
            if (samples.size < 4096) return 0f
            // The frame is centred; for 10000 samples it starts at (10000-4096)/2 = 2952.
            val windowStart = (samples.size - 4096) / 2
            val window = samples.copyOfRange(windowStart, windowStart + 4096)
            // Hann window
            for (i in window.indices) {
                // Hann weight runs from 0 at both ends to 1 in the middle, reducing leakage
                // between bins.
                val w = ((1 - kotlin.math.cos(2 * kotlin.math.PI * i / (window.size - 1))) * 0.5).toFloat()
                window[i] *= w
            }
            val sampleRate = 44100
            val n = window.size
            // For n = 4096: 4096*5000/44100 = 464 in integer arithmetic, so bins 1 to 464 are
            // searched.
            val maxBin = kotlin.math.min((n * 5000 / sampleRate), n / 2) // search up to 5 kHz
            var bestMag = 0f
            var bestK = 0
            // Bin 0 (the DC offset) is skipped; each bin is a direct sum over all 4096 samples.
            for (k in 1..maxBin) {
                var re = 0f
                var im = 0f
                for (i in window.indices) {
                    val angle = (2 * kotlin.math.PI * k * i / n).toFloat()
                    re += window[i] * kotlin.math.cos(angle)
                    im -= window[i] * kotlin.math.sin(angle)
                }
                val mag = kotlin.math.sqrt(re * re + im * im)
                // Strict comparison keeps the lower bin on ties; a silent frame leaves bestK at 0
                // and returns 0.
                if (mag > bestMag) {
                    bestMag = mag
                    bestK = k
                }
            }
            // Bin spacing is 44100/4096, about 10.77 Hz, so bin 41 returns about 441.4 Hz.
            return bestK * sampleRate.toFloat() / n
        }

        /** Returns the string value stored under [key], or "" when it is missing or JSON null. */
        fun jsonStringOrEmpty(key: String, json: JsonObject): String {
            val element = json.get(key)?.takeIf { !it.isJsonNull }
            return element?.asString ?: ""
        }

        /**
         * Itags 6 and 18 share one value; any itag not listed throws IllegalArgumentException.
         */
        fun bitrateForItag(itag: Int): Int {
            return when (itag) {
                16 -> 256000
                5 -> 80000
                20 -> 63750
                7 -> 192000
                17 -> 336000
                9 -> 40000
                8 -> 2250000
                10 -> 100000
                12 -> 7000
                14 -> 3062500
                11 -> 16000
                15 -> 8000
                6, 18 -> 768000
                else -> throw IllegalArgumentException()
            }
        }

        fun getImageLoader(context: Context): RealImageLoader {
            // Double-checked creation: the fast path skips the lock, and the check is repeated
            // inside the lock so only one loader is built and stored.
            imageLoader?.let { return it }
            synchronized(TYPE_TWO) {
                imageLoader?.let { return it }
                context.applicationContext
                return ImageLoaderBuilder(context).build()
                    .also { imageLoader = it }
            }
        }
    }
}
