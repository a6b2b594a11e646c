package unnamed;

import android.os.Handler;
import android.os.Message;

public final class SeekMessageHandler implements Handler.Callback {

    public final Handler handler;

    public final VideoRenderer owner;

    /**
     * Registers this object with the codec adapter as its frame listener, with messages delivered
     * through a handler built around this callback.
     */
    public SeekMessageHandler(VideoRenderer owner, CodecAdapter handlerWrapper) {
        this.owner = owner;
        handler = ClockUtils.createHandler(/* callback= */ this);
        handlerWrapper.setFrameListener(
                /* caller= */ this, handler);
    }

    public void processPosition(long position) {
        VideoRenderer owner = this.owner;
        if (this != owner.frameHandler || owner.codec == null) {
            // Ignore messages for a handler that is no longer current or when there is no codec.
            return;
        }
        // Long.MAX_VALUE marks the end of the stream.
        if (position == 9223372036854775807L) {
            // End of stream only sets a flag: no format is applied and no rendered frame is
            // counted.
            owner.pendingOutputEnd = true;
        } else {
            // A RendererException is kept on the owner for later, not thrown out of the message
            // callback.
            try {
                owner.updateForPosition(position);
                // The current format is applied before the frame is counted and reported.
                owner.applyFormat(owner.currentFormat);
                owner.counters.renderedFrameCount++;
                owner.onFrameRendered();

                owner.onProcessedPosition(position);

            } catch (RendererException rendererException) {
                owner.pendingException = rendererException;
            }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Masking each half with 0xffffffffL stops a negative arg2 from sign-extending over
            // the high word. For example, arg1 = 1 and arg2 = -1 give 0x1FFFFFFFF = 8589934591.
            case 0:
                // The position is split into high (arg1) and low (arg2) 32 bits.
                long seekPosition = ((msg.arg1 & 0xffffffffL) << 32) | (0xffffffffL & msg.arg2);
                processPosition(seekPosition);
                return true;
        }
        // Returning false lets the Handler handle any other message code itself.
        return false;
    }
}
