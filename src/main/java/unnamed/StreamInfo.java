/*
 * An immutable record of a stream id, a timestamp and a key-frame flag. The constructor takes
 * streamId first.
 */
package unnamed;

public final class StreamInfo {
   public final long timestamp;
   public final boolean keyFrame;
   public final int streamId;

   public StreamInfo(int streamId, long timestamp, boolean keyFrame) {
      this.timestamp = timestamp;
      this.keyFrame = keyFrame;
      this.streamId = streamId;
   }
}
