/*
 * Passes each input buffer through unchanged while keeping a copy of the most recent 12 seconds of
 * 16-bit PCM in a ring buffer. onConfigure sizes the ring, queueInput writes into it and onReset
 * rewinds it, each under lock. The static helpers turn interleaved 16-bit PCM into mono 16000 Hz
 * WAV bytes.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

import androidx.media3.common.audio.AudioProcessor.AudioFormat;
import androidx.media3.common.audio.BaseAudioProcessor;

public final class ResamplingWavEncoder extends BaseAudioProcessor {
    public final int durationSeconds;
    public int channels;
    public int rate;
    public final Object lock;
    public byte[] ringBuffer;
    public int writeOffset;
    /**
     * Becomes true once writing has reached the end of the ring and restarted at 0.
     */
    public boolean wrapped;

    public ResamplingWavEncoder() {
        this.durationSeconds = 12;
        this.lock = new Object();
        this.ringBuffer = new byte[0];
    }

    /**
     * i is the source sample rate and i2 the channel count. For example, one second of 48000 Hz
     * stereo is 192000 bytes, 96000 shorts and 48000 frames, and each frame is averaged to one
     * sample, truncated toward zero.
     */
    public static byte[] downmixAndResample(byte[] byArr, int i, int i2) {
        ShortBuffer sourceBuffer = ByteBuffer.wrap(byArr).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int length = byArr.length / 2;
        int i3 = length;
        if (i2 > 0) {
            i3 = length / i2;
        }
        // Without a complete frame, the result is a bare 44-byte header with zero data size.
        if (i3 <= 0) {
            return wrapInWavHeader(new byte[0]);
        }
        short[] sArr = new short[i3];
        for (int i4 = 0; i4 < i3; i4++) {
            int i5 = 0;
            for (int i6 = 0; i6 < i2; i6++) {
                i5 += sourceBuffer.get((i4 * i2) + i6);
            }
            sArr[i4] = (short) (i5 / i2);
        }
        long j = i3;
        long j2 = 16000;
        long j3 = i;
        // Long math avoids overflow: 12 seconds at 48000 Hz is 576000 frames, and 576000 * 16000
        // exceeds the int range. 48000 frames give 16000 samples, and at least one sample is
        // always produced.
        int i7 = (int) ((j * j2) / j3);
        if (i7 < 1) {
            i7 = 1;
        }
        byte[] bArr = new byte[i7 * 2];
        ShortBuffer shortBufferAsShortBuffer = ByteBuffer.wrap(bArr).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        for (int i8 = 0; i8 < i7; i8++) {
            // Picks the nearest lower frame: from 48000 Hz, output sample k takes frame 3k, and
            // coerceIn keeps the index in range.
            shortBufferAsShortBuffer.put(sArr[kotlin.ranges.RangesKt.coerceIn((int) ((i8 * j3) / j2), 0, i3 - 1)]);
        }
        return wrapInWavHeader(bArr);
    }

    public static byte[] wrapInWavHeader(byte[] bArr) {
        // The header always declares PCM, mono, 16000 Hz, 32000 bytes per second, 2-byte blocks
        // and 16 bits, which matches the output of downmixAndResample.
        ByteBuffer byteBufferOrder = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        Charset charset = kotlin.text.Charsets.UTF_8;
        byte[] bytes = "RIFF".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        byteBufferOrder.put(bytes);
        // This is the data length plus the 36 header bytes after this field, so 32000 data bytes
        // give 32036 here and a 32044-byte result.
        byteBufferOrder.putInt(bArr.length + 36);
        byte[] bytes2 = "WAVE".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
        byteBufferOrder.put(bytes2);
        byte[] bytes3 = "fmt ".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes3, "getBytes(...)");
        byteBufferOrder.put(bytes3);
        byteBufferOrder.putInt(16);
        byteBufferOrder.putShort((short) 1);
        byteBufferOrder.putShort((short) 1);
        byteBufferOrder.putInt(16000);
        byteBufferOrder.putInt(32000);
        byteBufferOrder.putShort((short) 2);
        byteBufferOrder.putShort((short) 16);
        byte[] bytes4 = "data".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes4, "getBytes(...)");
        byteBufferOrder.put(bytes4);
        byteBufferOrder.putInt(bArr.length);
        byte[] array = byteBufferOrder.array();
        Intrinsics.checkNotNullExpressionValue(array, "array(...)");
        byte[] bArrCopyOf = Arrays.copyOf(array, array.length + bArr.length);
        System.arraycopy(bArr, 0, bArrCopyOf, array.length, bArr.length);
        Intrinsics.checkNotNull(bArrCopyOf);
        return bArrCopyOf;
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer) {
        int iRemaining = byteBuffer.remaining();
        if (iRemaining == 0) return;
        byte[] bArr = new byte[iRemaining];
        byteBuffer.get(bArr);
        synchronized (this.lock) {
            byte[] bArr2 = this.ringBuffer;
            if (bArr2.length != 0) {
                // Copies in chunks that stop at the ring's end. With a ring of 10, offset 8 and 5
                // bytes, 2 bytes fill the end, the offset wraps to 0 and wrapped turns true, then
                // 3 more leave it at 3. Input longer than the ring keeps only its last bytes.
                int i = iRemaining;
                int i2 = 0;
                while (i > 0) {
                    int iMin = Math.min(bArr2.length - this.writeOffset, i);
                    System.arraycopy(bArr, i2, bArr2, this.writeOffset, iMin);
                    i2 += iMin;
                    int i3 = this.writeOffset + iMin;
                    this.writeOffset = i3;
                    i -= iMin;
                    if (i3 >= bArr2.length) {
                        this.writeOffset = 0;
                        this.wrapped = true;
                    }
                }
            }
        }
        // The output carries the same bytes whether or not they were recorded; an empty ring
        // records nothing.
        ByteBuffer byteBuffer2 = replaceOutputBuffer(iRemaining);
        Intrinsics.checkNotNullExpressionValue(byteBuffer2, "replaceOutputBuffer(...)");
        byteBuffer2.put(bArr);
        ((Buffer) byteBuffer2).flip();
    }

    @Override
    public final AudioFormat onConfigure(AudioFormat c6) {
        this.channels = c6.channelCount;
        this.rate = c6.sampleRate;
        synchronized (this.lock) {
            // Size is channels * rate * 2 * 12 bytes, so 2 channels at 48000 Hz give 2,304,000.
            // Any encoding other than 16-bit PCM (2) leaves the ring empty.
            this.ringBuffer = c6.encoding == 2 ? new byte[this.channels * this.rate * 2 * this.durationSeconds] : new byte[0];
            this.writeOffset = 0;
            this.wrapped = false;
        }
        return c6;
    }

    @Override
    public final void onReset() {
        synchronized (this.lock) {
            // The array and its old bytes stay; only the position and flag restart.
            this.writeOffset = 0;
            this.wrapped = false;
        }
    }
}
