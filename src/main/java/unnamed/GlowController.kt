package unnamed

import android.media.audiofx.Visualizer
import com.fenbenor.app.ui.MainActivity
import kotlin.math.sqrt

/**
 * Drives the avatar glow of the main screen from the audio that is playing: a Visualizer on the
 * player's audio session measures the loudness, which becomes the glow's amplitude.
 */
class GlowController(private val activity: MainActivity) {
    private var visualizer: Visualizer? = null
    private var sessionId = 0

    fun attach(sessionId: Int) {
        if (visualizer != null && this.sessionId == sessionId) return
        detach()
        this.sessionId = sessionId
        visualizer = try {
            Visualizer(sessionId).apply {
                captureSize = Visualizer.getCaptureSizeRange()[0]
                setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
                    override fun onWaveFormDataCapture(v: Visualizer?, waveform: ByteArray?, samplingRate: Int) {
                        if (waveform == null || waveform.isEmpty()) return
                        var sum = 0.0
                        for (b in waveform) {
                            // 8-bit unsigned PCM centred on 128
                            val s = ((b.toInt() and 0xFF) - 128) / 128.0
                            sum += s * s
                        }
                        val rms = sqrt(sum / waveform.size).toFloat()
                        activity.avatarGlow?.setAmplitude((rms * 3f).coerceIn(0f, 1f))
                    }

                    override fun onFftDataCapture(v: Visualizer?, fft: ByteArray?, samplingRate: Int) {}
                }, Visualizer.getMaxCaptureRate() / 2, true, false)
                enabled = true
            }
        } catch (e: Exception) {
            // No RECORD_AUDIO permission or no such session: the glow keeps its fixed amplitude.
            null
        } catch (e: LinkageError) {
            // No native audio effects on this host: same as above.
            null
        }
    }

    fun detach() {
        visualizer?.let {
            try {
                it.enabled = false
                it.release()
            } catch (_: Exception) {
            }
        }
        visualizer = null
        sessionId = 0
    }
}
