/*
 * Interface for a buffered byte source that is also a ReadableByteChannel. It offers reads of
 * fixed-size integers, decimal and hexadecimal numbers, strings, lines and byte strings, checks on
 * how many bytes are available, skipping, peeking, and choosing among RM options.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends zZ, ReadableByteChannel {
    void readFully(byte[] sink) throws EOFException;

    /**
     * Moves byteCount bytes into a D9, the same type that buffer() returns.
     */
    void readTo(D9 sink, long byteCount) throws EOFException;

    void require(long byteCount);

    boolean request(long byteCount);

    String readString(Charset charset);

    Z9 readByteString();

    Z9 readByteStringOf(long byteCount);

    String readUtf8Line() throws EOFException;

    String readUtf8Bytes(long byteCount) throws EOFException;

    void skip(long byteCount);

    byte[] readByteArray();

    long readHexadecimalUnsignedLong() throws EOFException;

    long readDecimalLong() throws EOFException;

    long readLong() throws EOFException;

    int readInt();

    short readShort() throws EOFException;

    byte readByte();

    long indexOfByteString(fS target);

    boolean exhausted();

    D9 buffer();

    InputStream inputStream();

    /**
     * Compares the bytes at offset with the given Z9 and returns the result as a boolean.
     */
    boolean rangeEquals(long offset, Z9 bytes);

    gS peek();

    int select(RM options);
}
