package unnamed

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Records a short clip from the microphone (16 kHz mono 16-bit PCM) and identifies it through the
 * backend's /api/recognize.
 */
class SongRecognizer {

    /** The PCM of the last recording; empty before the first one. */
    var lastPcm: ShortArray = ShortArray(0)
        private set

    /**
     * Records for [durationMs]; [onChunk] gets the progress in percent after each read. Needs the
     * RECORD_AUDIO permission.
     */
    @SuppressLint("MissingPermission")
    suspend fun record(durationMs: Int, onChunk: (Int) -> Unit) = withContext(Dispatchers.IO) {
        val total = SAMPLE_RATE * durationMs / 1000
        val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val recorder = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuffer, SAMPLE_RATE / 5 * 2)
        )
        val pcm = ShortArray(total)
        var filled = 0
        try {
            recorder.startRecording()
            while (filled < total && isActive) {
                val n = recorder.read(pcm, filled, minOf(SAMPLE_RATE / 10, total - filled))
                if (n <= 0) break
                filled += n
                val percent = filled * 100 / total
                withContext(Dispatchers.Main) { onChunk(percent) }
            }
        } finally {
            try { recorder.stop() } catch (_: IllegalStateException) {}
            recorder.release()
        }
        lastPcm = pcm.copyOf(filled)
    }

    /** Sends the clip as WAV; null when nothing was recognized. */
    suspend fun identify(pcm: ShortArray): SongMatchResult? {
        if (pcm.isEmpty()) return null
        val bytes = ByteBuffer.allocate(pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        bytes.asShortBuffer().put(pcm)
        val wav = ResamplingWavEncoder.wrapInWavHeader(bytes.array())
        val result = withContext(Dispatchers.IO) { recognizeAudioCoroutine(wav) }
        return result.takeIf { it.matched }
    }

    private companion object {
        const val SAMPLE_RATE = 16000
    }
}
