/*
 * Abstract reader base that holds per-track read state; subclasses supply readTimestamp and
 * readSample. reset(true) replaces buffer with a new nj and zeroes bytesRead and state, while
 * reset(false) sets state to 1. Both forms then set lastTimestamp to -1 and readOffset to 0.
 */
package unnamed;

public abstract class TrackReader {
	public O40 bufferedTracks;
	public Hn sampleQueue;
	public long durationUs;
	public lM outputStream;
	public boolean isFormatRead, isEndOfStream;
	public final jM lock = new jM();
	public int trackIndex;
	public abstract long readTimestamp(yN output);
	public long lastTimestamp, readOffset, bytesRead;
	public int state;
	public nj buffer = new nj((byte)0, 16);
	public void setReadPosition(long offset) {
		this.readOffset = offset;
	}
	public abstract boolean readSample(yN output, long offset,
		nj buffer) throws zN;
	public void reset(boolean all) {
		if(all) {
			buffer = new nj((byte)0, 16);
			bytesRead = 0;
			state = 0;
		}
		else
			state = 1;
		lastTimestamp = -1;
		readOffset = 0;
	}
}
