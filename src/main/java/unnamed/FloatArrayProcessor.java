/*
 * Single-method contract for processing a float buffer with a gain value.
 */
package unnamed;

public interface FloatArrayProcessor {
    void process(float[] buffer, float gain);
}
