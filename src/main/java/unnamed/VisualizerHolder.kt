package unnamed

import android.media.audiofx.Visualizer
import com.fenbenor.app.ui.AudioPulseView
import com.fenbenor.app.ui.AudioVisualizerView
import kotlin.math.hypot
import kotlin.math.min

/**
 * Owns one android.media.audiofx.Visualizer on the player's audio session and feeds its FFT to the
 * now-playing views: 32 band levels to [visualizerView] and their mean to [pulseView], each 0..1.
 * Needs RECORD_AUDIO; without it the Visualizer constructor throws and the caller keeps the views
 * still.
 */
class VisualizerHolder {
    var pulseView: AudioPulseView? = null
    var visualizerView: AudioVisualizerView? = null

    private var visualizer: Visualizer? = null
    private var sessionId = 0

    /** Starts capturing [audioSessionId]; a second call with the same session keeps the running capture. */
    fun attach(audioSessionId: Int) {
        if (visualizer != null && sessionId == audioSessionId) return
        release()
        val v = Visualizer(audioSessionId)
        v.enabled = false
        v.captureSize = Visualizer.getCaptureSizeRange()[1].coerceAtMost(1024)
        v.setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
            override fun onWaveFormDataCapture(visualizer: Visualizer, waveform: ByteArray, samplingRate: Int) {}

            override fun onFftDataCapture(visualizer: Visualizer, fft: ByteArray, samplingRate: Int) {
                publish(fft)
            }
        }, Visualizer.getMaxCaptureRate() / 2, false, true)
        v.enabled = true
        visualizer = v
        sessionId = audioSessionId
    }

    private fun publish(fft: ByteArray) {
        // fft holds n/2 complex bins as (re, im) byte pairs after the DC and Nyquist terms.
        val bins = fft.size / 2 - 1
        if (bins <= 0) return
        val bands = BANDS
        val perBand = (bins / bands).coerceAtLeast(1)
        val levels = FloatArray(bands)
        var sum = 0f
        for (b in 0 until bands) {
            var peak = 0f
            val start = 1 + b * perBand
            val end = min(start + perBand, bins + 1)
            for (i in start until end) {
                val re = fft[2 * i].toFloat()
                val im = fft[2 * i + 1].toFloat()
                peak = maxOf(peak, hypot(re, im))
            }
            // Bytes are signed 8-bit, so a bin's magnitude tops out near 128·√2.
            levels[b] = (peak / 128f).coerceIn(0f, 1f)
            sum += levels[b]
        }
        visualizerView?.let { view ->
            view.post {
                view.targetLevels = levels
                view.invalidate()
            }
        }
        pulseView?.let { view ->
            view.post {
                view.targetLevel = sum / bands
                view.invalidate()
            }
        }
    }

    fun release() {
        visualizer?.let {
            it.enabled = false
            it.release()
        }
        visualizer = null
        sessionId = 0
    }

    companion object {
        private const val BANDS = 32
    }
}
