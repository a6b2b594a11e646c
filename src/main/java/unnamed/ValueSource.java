package unnamed;

/**
 * Exposes a value together with the Timeline returned by getSource.
 */
public interface ValueSource {
    Object getValue();

    androidx.media3.common.Timeline getSource();
}
