/*
 * Reassembles sections that are split across packets. consume copies bytes into a scratch buffer
 * in two phases: first a three-byte header that gives the section length, then the body. Each
 * complete section goes to trackOutput. state counts the bytes gathered so far for the current
 * section and pendingSize holds its total length. While discontinuity is set, input is dropped
 * until a packet with flag bit 0 set realigns on its pointer byte.
 */
package unnamed;

public final class PacketReassembler implements PacketPayloadReader {
    public boolean compressed;
    public boolean discontinuity;
    public final ByteBufferHolder scratchBuffer;
    public int state;
    public int pendingSize;
    public final SectionConsumer trackOutput;

    public PacketReassembler(SectionConsumer textProcessor) {
        this.trackOutput = textProcessor;
        this.scratchBuffer = new ByteBufferHolder(32);
    }

    @Override
    public final void init(ReaderInput input, OutputTarget seekPoint, TrackIdGenerator trackIdGenerator) {
        this.trackOutput.init(input, seekPoint, trackIdGenerator);
        // Setting discontinuity here means nothing is emitted until a packet carrying the pointer
        // flag arrives.
        this.discontinuity = true;
    }

    @Override
    public final void markDiscontinuity() {
        this.discontinuity = true;
    }

    @Override
    public final void consume(int flags, ByteBufferHolder data) {
        // When bit 0 of flags is set, the payload begins with a one-byte pointer, and limit is the
        // offset of the next section start measured from just after that byte.
        int nextAvailableByteAligned = (flags & 1) != 0 ? 1 : 0;
        int limit = -1;
        if (nextAvailableByteAligned != 0) {
            int pointerField = data.readUnsignedByte();
            limit = data.position + pointerField;
        }
        // After a discontinuity, a packet without the flag is skipped entirely. With the flag, the
        // leftover tail of the earlier section is skipped by jumping to limit, and a fresh section
        // begins.
        if (this.discontinuity) {
            if (nextAvailableByteAligned == 0) {
                return;
            }
            this.discontinuity = false;
            data.setPosition(limit);
            this.state = 0;
        }
        while (data.bytesLeft() > 0) {
            int current = this.state;
            ByteBufferHolder buffer = this.scratchBuffer;
            boolean isCompressed = false;
            if (current < 3) {
                // Reads the three header bytes; 0xFF at the start marks stuffing.
                if (current == 0) {
                    int firstByte = data.readUnsignedByte();
                    // Stepping the position back turns the read into a peek, so the byte is still
                    // copied below as header byte 0.
                    data.setPosition(data.position - 1);
                    if (firstByte == 255) {
                        this.discontinuity = true;
                        return;
                    }
                }
                // Header bytes can span packets. For example, with 2 bytes left and state 0, min
                // is 2 and state becomes 2, and the third byte comes from the next call.
                int min = Math.min(data.bytesLeft(), 3 - this.state);
                data.readBytes(buffer.data, this.state, min);
                int filled = this.state + min;
                this.state = filled;
                if (filled == 3) {
                    buffer.setPosition(0);
                    buffer.setLimit(3);
                    // Skips header byte 0. The length is the low 4 bits of byte 1 joined with byte
                    // 2.
                    buffer.skipBytes(1);
                    int header0 = buffer.readUnsignedByte();
                    int header1 = buffer.readUnsignedByte();
                    if ((header0 & 128) != 0) {
                        isCompressed = true;
                    }
                    this.compressed = isCompressed;
                    // For example, byte 1 of 0xB1 and byte 2 of 0x20 give compressed true from bit
                    // 7, a length of (1 << 8) | 32 = 288, and pendingSize 288 + 3 = 291, which
                    // includes the header.
                    this.pendingSize = (header1 | ((header0 & 15) << 8)) + 3;
                    byte[] bytes = buffer.data;
                    int length = bytes.length;
                    int required = this.pendingSize;
                    if (length < required) {
                        // Grows to at least the section size, or to double the buffer if that is
                        // larger, capped at 4098. The cap equals the largest possible pendingSize,
                        // 0xFFF + 3.
                        buffer.ensureCapacity(Math.min(4098, Math.max(required, bytes.length * 2)));
                    }
                }
            } else {
                // Body bytes are appended after the header at offset state until pendingSize bytes
                // are held.
                int min2 = Math.min(data.bytesLeft(), this.pendingSize - this.state);
                data.readBytes(buffer.data, this.state, min2);
                int filled = this.state + min2;
                this.state = filled;
                int size = this.pendingSize;
                if (filled == size) {
                    if (this.compressed) {
                        // A section with a checksum is dropped when the checksum does not match.
                        if (ClockUtils.checksum(0, size, -1, buffer.data) != 0) {
                            this.discontinuity = true;
                            return;
                        }
                        // The last four bytes of a checked section are cut off before trackOutput
                        // sees it.
                        buffer.setLimit(this.pendingSize - 4);
                    } else {
                        buffer.setLimit(size);
                    }
                    buffer.setPosition(0);
                    this.trackOutput.consume(buffer);
                    // Resetting here lets any bytes left in this packet start the next section's
                    // header.
                    this.state = 0;
                }
            }
        }
    }
}
