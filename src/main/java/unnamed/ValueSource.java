package unnamed;

/**
 * Exposes a value together with the BackendResponse returned by getSource.
 */
public interface ValueSource {
    Object getValue();

    BackendResponse getSource();
}
