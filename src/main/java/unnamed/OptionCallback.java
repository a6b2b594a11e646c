package unnamed;

/** Receives the option value the user picked in the avatar editor. */
public interface OptionCallback {
    void invoke(String value);
}
