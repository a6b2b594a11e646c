/*
 * A callback interface for reading: a start signal, each data buffer (which may fail as
 * malformed), a boolean flag, a position with its time, and output setup with an id generator.
 */
package unnamed;

public interface Listener {
   void onStart();

   void onRead(ByteBufferHolder data) throws MalformedDataException;

   void onFlag(boolean flag);

   void onPosition(int position, long time);

   void onFormat(OutputTarget output, IdGenerator idGenerator);
}
