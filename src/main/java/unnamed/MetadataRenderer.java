/*
 * Reads samples through readSource, decodes them into TimedEntryList batches and hands each batch
 * to the PlaybackEngine once playback reaches its time. render decodes a buffer with the decoder
 * set in onStreamChanged, flattens nested entries through decodeMetadata and holds at most one
 * batch in pendingMetadata; when due, the batch goes to renderMetadata directly or through the
 * Handler. Times are shifted by subsampleOffsetUs, so onStreamChanged must run before render
 * converts times, while onDisabled and onPositionReset discard the pending batch.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {
    public MetadataDecoder decoder;
    public final AppUtils decoderFactory;
    public boolean inputStreamEnded;
    public long lastSampleTimeUs;
    public final PlaybackHost host;
    public final Handler handler;
    public final InputBuffer buffer;
    public boolean outputStreamEnded;
    /**
     * At most one decoded batch waiting for its time; render reads no new buffer while it is set.
     */
    public TimedEntryList pendingMetadata;
    /**
     * Offset subtracted by toRendererTime; holds Long.MIN_VALUE + 1 from construction and after
     * onDisabled until onStreamChanged sets it.
     */
    public long subsampleOffsetUs;

    public MetadataRenderer(PlaybackHost host, Looper looper) {
        super(5);
        AppUtils appUtils = AppUtils.DEFAULT_FACTORY;
        this.host = host;
        Handler handler;
        // Without a looper, handler stays null and render calls renderMetadata in the calling
        // thread.
        if (looper == null) {
            handler = null;
        } else {
            int i = ClockUtils.sdkInt;
            handler = new Handler(looper, this);
        }
        this.handler = handler;
        this.decoderFactory = appUtils;
        this.buffer = new InputBuffer(1);
        this.subsampleOffsetUs = -9223372036854775807L;
    }

    /**
     * Formats the decoder factory accepts pass 4 when trackType is 0 and 2 otherwise as
     * BaseRenderer.e's first argument; all others pass 0.
     */
    @Override
    public final int supportsFormat(Descriptor descriptor) {
        if (this.decoderFactory.isMetadataMime(descriptor)) {
            return BaseRenderer.e(descriptor.trackType == 0 ? 4 : 2, 0, 0, 0);
        }
        return BaseRenderer.e(0, 0, 0, 0);
    }

    /**
     * Appends timedEntryList's entries to arrayList in order, replacing any entry whose format the
     * factory accepts with the entries decoded from its data, recursively; such an entry whose
     * decode returns null adds nothing. It refills this.buffer, so callers must finish decoding
     * that buffer first, as render does.
     */
    public final void decodeMetadata(TimedEntryList timedEntryList, ArrayList arrayList) {
        int i = 0;
        while (true) {
            MetadataEntry[] metadataEntryArr = timedEntryList.entries;
            if (i >= metadataEntryArr.length) {
                return;
            }
            MetadataEntry metadataEntry = metadataEntryArr[i];
            Descriptor format = metadataEntry.getFormat();
            if (format != null) {
                AppUtils appUtils = this.decoderFactory;
                if (appUtils.isMetadataMime(format)) {
                    MetadataDecoder createDecoder = appUtils.createDecoder(format);
                    byte[] data = metadataEntry.getData();
                    data.getClass();
                    InputBuffer inputBuffer = this.buffer;
                    inputBuffer.clear();
                    inputBuffer.reserve(data.length);
                    inputBuffer.data.put(data);
                    inputBuffer.flip();
                    TimedEntryList decode = createDecoder.decode(inputBuffer);
                    if (decode != null) {
                        decodeMetadata(decode, arrayList);
                    }
                    i++;
                    continue;
                }
            }
            arrayList.add(metadataEntryArr[i]);
            i++;
        }
    }

    /**
     * Converts to stream-relative time, e.g. j = 1500000 with subsampleOffsetUs = 1000000 gives
     * 500000; the comparisons of both values against Long.MIN_VALUE + 1 are passed to Nc.t first.
     */
    public final long toRendererTime(long j) {
        Nc.t(j != -9223372036854775807L);
        Nc.t(this.subsampleOffsetUs != -9223372036854775807L);
        return j - this.subsampleOffsetUs;
    }

    /**
     * Merges every entry into a builder seeded from the engine's current mediaMetadata and stores
     * the result, then sends event 14 only when buildMetadata differs from lastMetadata, sends
     * event 28 with the batch each time, and flushes the queued events.
     */
    public final void renderMetadata(TimedEntryList timedEntryList) {
        PlaybackHost playbackHost = this.host;
        PlaybackEngine playbackEngine = playbackHost.engine;
        MediaMetadataBuilder builder = playbackEngine.mediaMetadata.toBuilder();
        int i = 0;
        while (true) {
            MetadataEntry[] metadataEntryArr = timedEntryList.entries;
            if (i >= metadataEntryArr.length) {
                break;
            }
            metadataEntryArr[i].populate(builder);
            i++;
        }
        playbackEngine.mediaMetadata = new MediaMetadata(builder);
        MediaMetadata buildMetadata = playbackEngine.buildMetadata();
        boolean equals = buildMetadata.equals(playbackEngine.lastMetadata);
        ListenerSet listenerSet = playbackEngine.listeners;
        if (!equals) {
            playbackEngine.lastMetadata = buildMetadata;
            listenerSet.sendEvent(14, new ResultCallback3(playbackHost, 12));
        }
        listenerSet.sendEvent(28, new ResultCallback3(timedEntryList, 13));
        listenerSet.flushEvents();
    }

    /**
     * Only messages with what 0, as posted by render, are handled; any other what throws.
     */
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        if (message.what != 0) {
            throw new IllegalStateException();
        }
        renderMetadata((TimedEntryList) message.obj);
        return true;
    }

    @Override
    public final String getName() {
        return "MetadataRenderer";
    }

    @Override
    public final boolean isEnded() {
        return this.outputStreamEnded;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final void onDisabled() {
        this.pendingMetadata = null;
        this.decoder = null;
        this.subsampleOffsetUs = -9223372036854775807L;
    }

    /**
     * Clears the pending batch and both end flags so reading resumes after a position reset.
     */
    @Override
    public final void onPositionReset(long j, boolean z) {
        this.pendingMetadata = null;
        this.inputStreamEnded = false;
        this.outputStreamEnded = false;
    }

    /**
     * Rebases the pending batch to the new offset as time + old offset - new offset, e.g. 200 with
     * offsets 1000 then 1100 becomes 100; the old offset must be read before it is replaced.
     */
    @Override
    public final void onStreamChanged(Descriptor[] descriptorArr, long j, long j2) {
        Descriptor descriptor = descriptorArr[0];
        this.decoder = this.decoderFactory.createDecoder(descriptor);
        TimedEntryList timedEntryList = this.pendingMetadata;
        if (timedEntryList != null) {
            long j3 = this.subsampleOffsetUs;
            long j4 = timedEntryList.presentationTimeUs;
            long j5 = (j3 + j4) - j2;
            if (j4 != j5) {
                timedEntryList = new TimedEntryList(j5, timedEntryList.entries);
            }
            this.pendingMetadata = timedEntryList;
        }
        this.subsampleOffsetUs = j2;
    }

    /**
     * Loops while each pass delivers a batch, so one call can hand over several due batches; a
     * pass that delivers nothing ends the call.
     */
    @Override
    public final void render(long j, long j2) {
        boolean z = true;
        while (z) {
            if (!this.inputStreamEnded && this.pendingMetadata == null) {
                InputBuffer inputBuffer = this.buffer;
                inputBuffer.clear();
                CallbackCompleter callbackCompleter = this.i;
                callbackCompleter.clear();
                int readSource = readSource(callbackCompleter, inputBuffer, 0);
                if (readSource == -4) {
                    // A buffer with flag 4 ends input; otherwise it is decoded only when timeUs is
                    // at least this.r.
                    if (inputBuffer.hasFlag(4)) {
                        this.inputStreamEnded = true;
                    } else if (inputBuffer.timeUs >= this.r) {
                        inputBuffer.subsampleOffsetUs = this.lastSampleTimeUs;
                        inputBuffer.flip();
                        MetadataDecoder metadataDecoder = this.decoder;
                        int i = ClockUtils.sdkInt;
                        TimedEntryList decode = metadataDecoder.decode(inputBuffer);
                        if (decode != null) {
                            ArrayList arrayList = new ArrayList(decode.entries.length);
                            decodeMetadata(decode, arrayList);
                            if (!arrayList.isEmpty()) {
                                this.pendingMetadata = new TimedEntryList(toRendererTime(inputBuffer.timeUs), (MetadataEntry[]) arrayList.toArray(new MetadataEntry[0]));
                            }
                        }
                    }
                } else if (readSource == -5) {
                    Descriptor descriptor = (Descriptor) callbackCompleter.format;
                    descriptor.getClass();
                    this.lastSampleTimeUs = descriptor.subsampleOffsetUs;
                }
            }
            TimedEntryList timedEntryList = this.pendingMetadata;
            boolean z2 = false;
            // The batch is due once its time is at or before the renderer-relative j.
            if (timedEntryList != null && timedEntryList.presentationTimeUs <= toRendererTime(j)) {
                Handler handler = this.handler;
                if (handler != null) {
                    handler.obtainMessage(0, timedEntryList).sendToTarget();
                } else {
                    renderMetadata(timedEntryList);
                }
                this.pendingMetadata = null;
                z2 = true;
            }
            // Output ends only when input has ended and nothing is left pending.
            if (this.inputStreamEnded && this.pendingMetadata == null) {
                this.outputStreamEnded = true;
            }
            z = z2;
        }
    }
}
