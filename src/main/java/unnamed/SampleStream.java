/*
 * Contract for reading from, skipping in and checking readiness of a sample stream.
 */
package unnamed;

public interface SampleStream {
    boolean isReady();

    void maybeThrowError();

    int readData(CQ formatHolder, Yg buffer, int readFlags);

    int skipData(long positionUs);
}
